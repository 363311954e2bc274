/*
 * Combines a search-type Spinner with a text field that suggests client names in a dropdown
 * ListView. Names are read once from GetClients into allClients at construction. displayedClients
 * backs the list adapter and is refilled with all names on focus or text change, or with the names
 * containing the typed text through clientWatcher. clientWatcher is attached only while type
 * position 0 is selected. Picking a suggestion copies it into the field and hides the list.
 * Search, clear and cancel go to an optional SearchEditListener, and cancel also goes back only
 * while isFinish is true.
 */
package com.pelralia.coldchain.hiron.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.net.http.GetClients;
import com.pelralia.coldchain.hiron.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemInputSearch2 extends RelativeLayout {

    private EditText searchInput;
    /**
     * Public so that callers can reach the suggestion list directly. Its visibility is otherwise
     * driven by focus, text changes and item clicks.
     */
    public ListView listView;
    /**
     * Raw adapter over displayedClients. It reflects changes to that list only after
     * notifyDataSetChanged.
     */
    private ArrayAdapter clientAdapter;
    /**
     * The list shown in the dropdown. It is cleared and refilled in place and never replaced, so
     * the adapter keeps pointing at it.
     */
    private ArrayList displayedClients;
    /**
     * Snapshot of client names taken in initViews. Later changes in GetClients do not reach it,
     * although the filter in clientWatcher reads GetClients afresh.
     */
    private ArrayList<String> allClients;
    private ImageView clearIcon;
    private ImageView arrowIcon;
    private TextView searchText;
    private TextView cancelText;
    private Spinner typeSpinner;
    private Spinner clientSpinner;
    private SearchEditListener editListener;

    /**
     * Filtering watcher that the type spinner adds or removes. The watcher from bindListeners, by
     * contrast, stays attached.
     */
    private TextWatcher clientWatcher;
    private ClientItemClickListener clientClickListener;
    /**
     * Defaults to true, so cancel also leaves the screen unless setIsfinish(false) is called.
     */
    private boolean isFinish=true;

    public ItemInputSearch2(Context context) {
        this(context, null);
    }

    public ItemInputSearch2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both lists must exist before initViews, which builds the adapter over displayedClients
        // and fills allClients.
        displayedClients=new ArrayList();
        allClients=new ArrayList<>();
        initViews();
        applyAttributes(attrs);
        bindListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_input_search2, this, true);
        typeSpinner = findViewById(R.id.spinner);
        arrowIcon = findViewById(R.id.arrow);
        searchInput = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        clientSpinner=findViewById(R.id.et_spinner);
        listView = findViewById(R.id.listView);
        clientAdapter = new ArrayAdapter(getContext(), R.layout.map_etspinner_item, displayedClients);
        listView.setAdapter(clientAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayedClients, the same list the adapter shows, so it
                // matches the tapped row.
                String selectedItem =String.valueOf(displayedClients.get(position)) ;
                // setText fires the text watchers, which make the list visible again. The list
                // must therefore be hidden after this call.
                searchInput.setText(selectedItem);
                searchInput.setSelection(selectedItem.length());
                listView.setVisibility(View.GONE);
                if (clientClickListener != null) {
                    clientClickListener.onClientItemClick();
                }
            }
        });
        // Only the names are kept, in the order GetClients returns them.
        List<Client> clients = GetClients.INSTANCE.getClient();
        for (int i = 0; i < clients.size(); i++) {
            Client client = clients.get(i);
            allClients.add(client.getClientName());
        }

        clientWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                //	设置列表
                displayedClients.clear();
                //遍历所有的客户
                if (text == null || text.equals("")) {
                    displayedClients.addAll(allClients);
                } else {
                    List<Client> clients = GetClients.INSTANCE.getClient();
                    int size = clients.size();
                    for (int i = 0; i < size; i++) {
                        Client client = clients.get(i);
                        //					根据编辑框输入的条件-key查找，存储在新列表displayedClients，用于显示
                        if (client.getClientName().contains(text)) {
                            displayedClients.add(client.getClientName());
                        }
                    }
                }
                //刷新
                clientAdapter.notifyDataSetChanged();
                // The list is shown even when no name matches, which leaves an empty dropdown.
                listView.setVisibility(View.VISIBLE);

            }
        };

        clearIcon = findViewById(R.id.iv_clear);
        searchText = findViewById(R.id.tv_search);
        cancelText = findViewById(R.id.tv_cancel);
        //定义下拉列表展示的内容
        List<String> typeList = new ArrayList<>();
        typeList.add(getContext().getString(R.string.client));
        // With a single type entry the arrow stays INVISIBLE. It appears only when typeList holds
        // more than one type.
        if (typeList.size() > 1) {
            arrowIcon.setVisibility(VISIBLE);
        } else {
            arrowIcon.setVisibility(INVISIBLE);
        }
        typeSpinner.setAdapter(new ArrayAdapter(getContext(), R.layout.map_spinner_item, typeList));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 attaches the filtering watcher and the other positions detach it, so
                // only the client type gets suggestions. Every branch also hides clientSpinner,
                // shows the field and the clear icon, focuses the input and sets a hint for that
                // type.
                if (position == 0) {
                    clientSpinner.setVisibility(GONE);
                    clearIcon.setVisibility(VISIBLE);
                    searchInput.setVisibility(VISIBLE);
                    searchInput.requestFocus();
                    searchInput.setHint(getContext().getString(R.string.search_single_client_hint));
                    searchInput.addTextChangedListener(clientWatcher);
                } else if (position == 1) {
                    clientSpinner.setVisibility(GONE);
                    clearIcon.setVisibility(VISIBLE);
                    searchInput.setVisibility(VISIBLE);
                    searchInput.requestFocus();
                    searchInput.setHint(getContext().getString(R.string.search_outlets_hint));
                    searchInput.removeTextChangedListener(clientWatcher);
                } else {
                    clientSpinner.setVisibility(GONE);
                    clearIcon.setVisibility(VISIBLE);
                    searchInput.setVisibility(VISIBLE);
                    searchInput.requestFocus();
                    searchInput.setHint(getContext().getString(R.string.search_client_hint));
                    searchInput.removeTextChangedListener(clientWatcher);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void applyAttributes(AttributeSet attrs) {

    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = getValue();
                    if (editListener != null) {
                        editListener.onSearch(input);
                    }
                }
                // Returning false lets the keyboard's default action handling continue after
                // onSearch.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing true refills displayedClients with every name and shows the list on any
                // text change, whatever the focus.
                updateListVisibility(true);
                if (editListener != null) {
                    editListener.onTextChanged();
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the full suggestion list. Losing focus hides the list and
                // the clear icon.
                updateListVisibility(hasFocus);
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the text watchers, so the list is refilled and shown
                // before onClear is called.
                searchInput.setText("");
                if (editListener != null) {
                    editListener.onClear();
                }
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    // onCancel is always called. The keyboard hide and the back press follow only
                    // when isFinish is true, and the back press needs an Activity context.
                    editListener.onCancel();
                }
                if(isFinish){
                AppUtils.hideSoftInput(searchInput);
                ((Activity) getContext()).onBackPressed();}
            }
        });
    }

    public void setIsfinish(boolean isFinish){
        this.isFinish=isFinish;
    }

    public int getSelectedItemPosition(){//返回搜索类型
        return typeSpinner.getSelectedItemPosition();
    }
    private void updateListVisibility(boolean hasFocus) {
        if (hasFocus) {
            // The full list replaces any filtered result, and then the clear icon is recomputed
            // from the trimmed text.
            displayedClients.clear();
            displayedClients.addAll(allClients);
            clientAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            refreshClearButton();
        } else {
            listView.setVisibility(View.GONE);
            // The clear icon is switched off directly here rather than through refreshClearButton,
            // so it stays off whenever the field is unfocused.
            clearIcon.setVisibility(INVISIBLE);
            clearIcon.setEnabled(false);
        }
    }

    private void refreshClearButton() {
        clearIcon.setVisibility(TextUtils.isEmpty(getValue()) ? INVISIBLE : VISIBLE);
        // Enabled mirrors visibility. A field holding only spaces trims to empty, so the icon is
        // invisible and disabled.
        clearIcon.setEnabled(clearIcon.getVisibility() == VISIBLE);
    }

    public void setValue(String value) {
        searchInput.setText(value);
        try {
            // Exceptions from moving the cursor to the end are printed and ignored, and the text
            // stays set.
            searchInput.setSelection(searchInput.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint(String hint) {
        // Null or empty hints are ignored, and the current hint is kept.
        if (TextUtils.isEmpty(hint)) return;
        SpannableString spannableString = new SpannableString(hint);
        // Sizes the whole hint at 11 density-independent pixels, whatever the field's text size.
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(textSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchInput.setHint(new SpannedString(spannableString));
    }

    /**
     * Returns null for any type other than position 0, or while the client spinner has no
     * selection. Otherwise it indexes the current client list by the client spinner's position.
     */
    public String getSPValue() {
        String clientName = null;
        int select = typeSpinner.getSelectedItemPosition();
        if (select == 0 && clientSpinner.getSelectedItemPosition() >= 0) {
            List<Client> clients = GetClients.INSTANCE.getClient();
            // The spinner position indexes a freshly read GetClients list. The lookup therefore
            // relies on that list's order and size matching the spinner's entries.
            Client client = clients.get(clientSpinner.getSelectedItemPosition());
            clientName = client.getClientName();
        }
        return clientName;
    }

    public String getETValue(){
        // Returns the same trimmed text as getValue.
        return searchInput.getText().toString().trim();
    }

    public String getValue() {
        return searchInput.getText().toString().trim();
    }

    public void setClientItemClickListener(ClientItemClickListener clientItemClickListener) {
        this.clientClickListener = clientItemClickListener;
    }

    public void setEditListener(SearchEditListener editListener) {
        this.editListener = editListener;
    }

    public interface SearchEditListener {
        void onTextChanged();

        void onSearch(String key);

        void onCancel();

        void onClear();
    }

    public interface ClientItemClickListener {
        void onClientItemClick();
    }
}
