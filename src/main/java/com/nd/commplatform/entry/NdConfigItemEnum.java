package com.nd.commplatform.entry;

/** The entries of the personal centre. */
public enum NdConfigItemEnum {
	PersionInfo, PermitManage, PermissionSet, Bean91Charge, SystemMessage, RechargeConsum_Recode, SwitchAccount,
	CheckUpdate, Feedback, About
}
