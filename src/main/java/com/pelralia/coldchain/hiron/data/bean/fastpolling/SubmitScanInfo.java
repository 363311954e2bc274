package com.pelralia.coldchain.hiron.data.bean.fastpolling;

/** One fast-scan inspection, sent as JSON under "infos" to api/home/inspection/quickAdd; no caller sets a member yet. */
public class SubmitScanInfo {
}
