package com.ralrazo.CommData;

/**
 * Extends DivineExBase with two DivinePersonInfo fields, one for each side of a pair.
 */
public class DivineNameMatchEx extends DivineExBase {
    public DivinePersonInfo manInfo;
    public DivinePersonInfo womanInfo;
}
