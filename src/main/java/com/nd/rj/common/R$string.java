package com.nd.rj.common;

/** 资源定义 */
public final class R$string {
    
	public static final int app_name = 2131558449;

	public static final int nd_connect_server_error = 2131559145;

	public static final int nd_connect_timeout_error = 2131559146;

	public static final int nd_exec_sql_error = 2131559179;

	public static final int nd_json_error = 2131559238;

	public static final int nd_login_process_error = 2131559244;

	public static final int nd_no_blank_error = 2131559379;

	public static final int nd_oap_login_error = 2131559386;

	public static final int nd_open_db_error = 2131559387;

	public static final int nd_set_user_info_error = 2131559601;

	public static final int nd_http_error = 2131559231;

	public static final int nd_socket_error = 2131559616;

	public static final int nd_socket_timeout_error = 2131559617;

	public static final int nd_unknown_host_error = 2131559638;

	/**
	 * nd_unknow_error is the general unknown error, distinct from nd_unknown_host_error above it.
	 */
	public static final int nd_unknow_error = 2131559637;

	public static final int nd_get_wlsid_error = 2131559204;

	public static final int nd_get_user_profile_error = 2131559203;

	public static final int todo_connect_server_error = 2131560074;

	public static final int todo_connect_timeout_error = 2131560075;

	public static final int todo_exec_sql_error = 2131560081;

	public static final int todo_json_error = 2131560087;

	public static final int todo_get_obj_error = 2131560085;

	public static final int todo_http_error = 2131560086;

	public static final int todo_open_cfg_db_error = 2131560090;

	public static final int todo_open_db_error = 2131560091;

	public static final int todo_open_main_db_error = 2131560092;

	public static final int todo_socket_error = 2131560093;

	public static final int todo_socket_timeout_error = 2131560094;

	public static final int todo_unknown_host_error = 2131560098;
	
	public static final int nd_uap_login_error = 2131559626;

}
