package com.pelralia.coldchain.hiron.data.bean;

/** One row of api/home/alarm/list; no caller reads a member yet. */
public class AlarmInfo {
}
