// Stand-in for Android-PickerView 3.x (not served): what an option shows on a wheel.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
