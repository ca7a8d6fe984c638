/*
 * Declares string resource IDs as int constants that callers resolve through the platform's string
 * lookup. As compile-time constants, the values are copied into each class that reads them.
 */
package com.nd.calendar;

public final class R$string {
    public static final int app_name = 2131558449;
    public static final int day_d_value = 2131558586;
    public static final int divine_no_buy = 2131558627;
    public static final int error_data_to_check_connect = 2131558666;
    public static final int error_param_error = 2131558670;
    public static final int error_voice_package = 2131558671;
    public static final int error_voice_param = 2131558672;
    public static final int error_voice_parse = 2131558673;
    public static final int error_weather_timeout = 2131558674;
    public static final int error_wrong_time_msg = 2131558678;
    public static final int hour_d_value = 2131558807;
    public static final int just = 2131558849;
    public static final int min_d_value = 2131558917;
    /**
     * In every name_match pair with _female and _male suffixes, the female ID is one below the
     * male, e.g. guide 2131558940 and 2131558941. name_match_demo_composite has no such pair.
     */
    public static final int name_match_demo_composite = 2131558939;
    public static final int name_match_demo_guide_female = 2131558940;
    public static final int name_match_demo_guide_male = 2131558941;
    public static final int name_match_demo_hudong_female = 2131558942;
    public static final int name_match_demo_hudong_male = 2131558943;
    public static final int name_match_demo_problem_female = 2131558944;
    public static final int name_match_demo_problem_male = 2131558945;
    public static final int name_match_fate_female = 2131558946;
    public static final int name_match_fate_male = 2131558947;
    public static final int name_match_person_female = 2131558949;
    public static final int name_match_person_male = 2131558950;
    /**
     * The six name_test_demo IDs are consecutive and sorted by name, from hy at 2131558957 to xg
     * at 2131558962, so position i in this run is name_test_demo_hy + i.
     */
    public static final int name_test_demo_hy = 2131558957;
    public static final int name_test_demo_jk = 2131558958;
    public static final int name_test_demo_score_des = 2131558959;
    public static final int name_test_demo_sy = 2131558960;
    public static final int name_test_demo_td = 2131558961;
    public static final int name_test_demo_xg = 2131558962;
}
