package com.talnetec.ixvaren.ui.home.app.freshman.event;

/** Asks the portal page to reload the freshman registration progress. */
public class UpdateFreshmanWebPageEvent {
}
