/*
 * Tests two single-choice pickers. Each test starts a picker from a bare Activity through the
 * picker's static starter, then opens it from the recorded intent after checking the component and
 * request code. It checks the title, the rows and which row shows the tv_check mark, then taps a
 * row and decodes the result with getState.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminDataPermissionActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-choice pickers: started for a result, they mark the current entry and return the tapped one. */
public class PickerTest extends AppTestBase {

    /** Opens the screen the caller started for a result, checking its request code. */
    private <A extends Activity> A open(Activity caller, Class<A> type, int requestCode) {
        // The picker is launched from the recorded intent, just as the caller started it.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return launch(type, started.intent);
    }

    private static View row(Activity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.rv_message);
        // The holder at the given position must exist, or itemView throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(View row) {
        return row.findViewById(R.id.tv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listPickerReturnsTappedState() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<State> types = new ArrayList<>(Arrays.asList(new State(1, "入库"), new State(2, "调拨"), new State(3, "退还")));
        // The current value is sort 2, request code 8 and the title "入库类型".
        AdminLoginTypeActivity.startWithListForResult(caller, 2, types, "入库类型", 8);

        AdminLoginTypeActivity picker = open(caller, AdminLoginTypeActivity.class, 8);
        assertEquals("入库类型", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rv_message)).getAdapter().getItemCount());
        // Sort 2 belongs to the second entry, so only row 1 shows the mark.
        assertTrue(marked(row(picker, 1)) && !marked(row(picker, 0)) && !marked(row(picker, 2)));

        // Tapping a row finishes the picker with RESULT_OK, and the result holds that row's State,
        // here sort 3 and "退还".
        tap(row(picker, 2));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        State picked = AdminLoginTypeActivity.getState(shadowOf(picker).getResultIntent());
        assertEquals(3, picked.getSort());
        assertEquals("退还", picked.getName());
    }

    @Test
    public void dataPermissionPickerOffersArrayEntries() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The starter is given 3 as the current value; the request code it uses, 9, is checked in
        // open.
        AdminDataPermissionActivity.start(caller, 3);

        AdminDataPermissionActivity picker = open(caller, AdminDataPermissionActivity.class, 9);
        // Row names come from the string array admin_data_permission, one row per entry, in order.
        String[] entries = picker.getResources().getStringArray(R.array.admin_data_permission);
        assertEquals(text(R.string.data_permission), ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(entries[1], ((TextView) row(picker, 1).findViewById(R.id.tv_name)).getText().toString());
        // Current value 3 marks row 1, and picking row 0 returns sort 2, so in these checks the
        // sort is the position plus 2.
        assertTrue(marked(row(picker, 1)) && !marked(row(picker, 0)));

        tap(row(picker, 0));
        State picked = AdminDataPermissionActivity.getState(shadowOf(picker).getResultIntent());
        assertEquals(2, picked.getSort());
        assertEquals(entries[0], picked.getName());
    }
}
