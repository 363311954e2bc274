package com.pelralia.coldchain.hiron.data.bean;

/** One bar of the alarm bar chart: an area name and its alarm count. */
public class AlarmBarItem {
    private String name;
    private int alarmNum;

    public String getName() { return name; }
    public int getAlarmNum() { return alarmNum; }
}
