package com.pelralia.coldchain.hiron.data.bean.polling;

/** One row of the inspection record list (api/home/inspection/list); no caller reads a member yet. */
public class PollingRecord {
}
