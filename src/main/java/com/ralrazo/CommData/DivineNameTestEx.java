package com.ralrazo.CommData;

/**
 * Extends DivineExBase with a single DivinePersonInfo field and no behaviour of its own.
 */
public class DivineNameTestEx extends DivineExBase {
    public DivinePersonInfo personInfo;
}
