/*
 * Declares drawable resource IDs as int constants, grouped by name prefix; a caller passes one to
 * the platform's drawable lookup to get an image. Names and values ascend together through the
 * class. Several prefixes form parallel families that line up by name: wNNNN with warnNNNN, white_
 * with wip_, and plain wip_ names with their 1 forms. Every field is a compile-time constant, so
 * other classes hold copies of the values and must be recompiled when one changes.
 */
package com.nd.calendar;

public final class R$drawable {
    /**
     * The ten il_ IDs run without gaps from 2130838242 to 2130838251, so each is il_ag plus its
     * position in this list; for example, il_uv is il_ag + 7.
     */
    public static final int il_ag = 2130838242;
    public static final int il_air = 2130838243;
    public static final int il_cl = 2130838244;
    public static final int il_co = 2130838245;
    public static final int il_cy = 2130838246;
    public static final int il_ls = 2130838247;
    public static final int il_tr = 2130838248;
    public static final int il_uv = 2130838249;
    public static final int il_xc = 2130838250;
    public static final int il_xx = 2130838251;
    /**
     * n0 through n9 are consecutive, so the field for index d equals n0 + d: for d = 7 that is
     * 2130838330 + 7 = 2130838337, which is n7. A d outside 0 to 9 gives a value that no field
     * here holds.
     */
    public static final int n0 = 2130838330;
    public static final int n1 = 2130838331;
    public static final int n2 = 2130838332;
    public static final int n3 = 2130838333;
    public static final int n4 = 2130838334;
    public static final int n5 = 2130838335;
    public static final int n6 = 2130838336;
    public static final int n7 = 2130838337;
    public static final int n8 = 2130838338;
    public static final int n9 = 2130838339;
    /**
     * The w series runs from w0101 to w_any as 65 consecutive IDs, 2130838798 to 2130838862. The
     * first two digits go from 01 to 16, and the last two restart at 01 in each group, with five
     * entries in group 01, three in group 15 and four in every other group.
     */
    public static final int w0101 = 2130838798;
    public static final int w0102 = 2130838799;
    public static final int w0103 = 2130838800;
    public static final int w0104 = 2130838801;
    public static final int w0105 = 2130838802;
    public static final int w0201 = 2130838803;
    public static final int w0202 = 2130838804;
    public static final int w0203 = 2130838805;
    public static final int w0204 = 2130838806;
    public static final int w0301 = 2130838807;
    public static final int w0302 = 2130838808;
    public static final int w0303 = 2130838809;
    public static final int w0304 = 2130838810;
    public static final int w0401 = 2130838811;
    public static final int w0402 = 2130838812;
    public static final int w0403 = 2130838813;
    public static final int w0404 = 2130838814;
    public static final int w0501 = 2130838815;
    public static final int w0502 = 2130838816;
    public static final int w0503 = 2130838817;
    public static final int w0504 = 2130838818;
    public static final int w0601 = 2130838819;
    public static final int w0602 = 2130838820;
    public static final int w0603 = 2130838821;
    public static final int w0604 = 2130838822;
    public static final int w0701 = 2130838823;
    public static final int w0702 = 2130838824;
    public static final int w0703 = 2130838825;
    public static final int w0704 = 2130838826;
    public static final int w0801 = 2130838827;
    public static final int w0802 = 2130838828;
    public static final int w0803 = 2130838829;
    public static final int w0804 = 2130838830;
    public static final int w0901 = 2130838831;
    public static final int w0902 = 2130838832;
    public static final int w0903 = 2130838833;
    public static final int w0904 = 2130838834;
    public static final int w1001 = 2130838835;
    public static final int w1002 = 2130838836;
    public static final int w1003 = 2130838837;
    public static final int w1004 = 2130838838;
    public static final int w1101 = 2130838839;
    public static final int w1102 = 2130838840;
    public static final int w1103 = 2130838841;
    public static final int w1104 = 2130838842;
    public static final int w1201 = 2130838843;
    public static final int w1202 = 2130838844;
    public static final int w1203 = 2130838845;
    public static final int w1204 = 2130838846;
    public static final int w1301 = 2130838847;
    public static final int w1302 = 2130838848;
    public static final int w1303 = 2130838849;
    public static final int w1304 = 2130838850;
    public static final int w1401 = 2130838851;
    public static final int w1402 = 2130838852;
    public static final int w1403 = 2130838853;
    public static final int w1404 = 2130838854;
    /**
     * There is no w1501: w1404 at 2130838854 is followed directly by w1502 at 2130838855, so a
     * name built from group 15 and index 01 matches no field here.
     */
    public static final int w1502 = 2130838855;
    public static final int w1503 = 2130838856;
    public static final int w1504 = 2130838857;
    public static final int w1601 = 2130838858;
    public static final int w1602 = 2130838859;
    public static final int w1603 = 2130838860;
    public static final int w1604 = 2130838861;
    /**
     * w_any closes the series at 2130838862; 2130838863 lies between it and warn0101 and belongs
     * to no field in this class.
     */
    public static final int w_any = 2130838862;
    /**
     * Each warn name repeats a w name, and both series have 65 entries in the same order, so every
     * warn value is its w partner plus 66: w0101 2130838798 pairs with warn0101 2130838864, and
     * w_any 2130838862 with warn_any 2130838928.
     */
    public static final int warn0101 = 2130838864;
    public static final int warn0102 = 2130838865;
    public static final int warn0103 = 2130838866;
    public static final int warn0104 = 2130838867;
    public static final int warn0105 = 2130838868;
    public static final int warn0201 = 2130838869;
    public static final int warn0202 = 2130838870;
    public static final int warn0203 = 2130838871;
    public static final int warn0204 = 2130838872;
    public static final int warn0301 = 2130838873;
    public static final int warn0302 = 2130838874;
    public static final int warn0303 = 2130838875;
    public static final int warn0304 = 2130838876;
    public static final int warn0401 = 2130838877;
    public static final int warn0402 = 2130838878;
    public static final int warn0403 = 2130838879;
    public static final int warn0404 = 2130838880;
    public static final int warn0501 = 2130838881;
    public static final int warn0502 = 2130838882;
    public static final int warn0503 = 2130838883;
    public static final int warn0504 = 2130838884;
    public static final int warn0601 = 2130838885;
    public static final int warn0602 = 2130838886;
    public static final int warn0603 = 2130838887;
    public static final int warn0604 = 2130838888;
    public static final int warn0701 = 2130838889;
    public static final int warn0702 = 2130838890;
    public static final int warn0703 = 2130838891;
    public static final int warn0704 = 2130838892;
    public static final int warn0801 = 2130838893;
    public static final int warn0802 = 2130838894;
    public static final int warn0803 = 2130838895;
    public static final int warn0804 = 2130838896;
    public static final int warn0901 = 2130838897;
    public static final int warn0902 = 2130838898;
    public static final int warn0903 = 2130838899;
    public static final int warn0904 = 2130838900;
    public static final int warn1001 = 2130838901;
    public static final int warn1002 = 2130838902;
    public static final int warn1003 = 2130838903;
    public static final int warn1004 = 2130838904;
    public static final int warn1101 = 2130838905;
    public static final int warn1102 = 2130838906;
    public static final int warn1103 = 2130838907;
    public static final int warn1104 = 2130838908;
    public static final int warn1201 = 2130838909;
    public static final int warn1202 = 2130838910;
    public static final int warn1203 = 2130838911;
    public static final int warn1204 = 2130838912;
    public static final int warn1301 = 2130838913;
    public static final int warn1302 = 2130838914;
    public static final int warn1303 = 2130838915;
    public static final int warn1304 = 2130838916;
    public static final int warn1401 = 2130838917;
    public static final int warn1402 = 2130838918;
    public static final int warn1403 = 2130838919;
    public static final int warn1404 = 2130838920;
    /**
     * As in the w series, warn1404 (2130838920) is followed directly by warn1502 (2130838921), and
     * there is no warn1501.
     */
    public static final int warn1502 = 2130838921;
    public static final int warn1503 = 2130838922;
    public static final int warn1504 = 2130838923;
    public static final int warn1601 = 2130838924;
    public static final int warn1602 = 2130838925;
    public static final int warn1603 = 2130838926;
    public static final int warn1604 = 2130838927;
    public static final int warn_any = 2130838928;
    public static final int wheelitembg = 2130838949;
    /**
     * Each of the 29 white_ names has a wip_ partner with the same suffix, e.g. white_fog1 and
     * wip_fog1. The gap between partners varies (46 for big_storm1, 69 for blowing_sand1), so a
     * partner can be found only by name and never by arithmetic.
     */
    public static final int white_big_storm1 = 2130838952;
    public static final int white_blowing_sand1 = 2130838953;
    public static final int white_chance_of_snow1 = 2130838954;
    public static final int white_chance_of_snow_n1 = 2130838955;
    /**
     * The white_ values are not contiguous: white_cloudy1 is 2130838957 after
     * white_chance_of_snow_n1 at 2130838955, and white_light_snow1 is 2130838967 after white_icy1
     * at 2130838965.
     */
    public static final int white_cloudy1 = 2130838957;
    public static final int white_cloudy_n1 = 2130838958;
    public static final int white_dust1 = 2130838959;
    public static final int white_floating_dust1 = 2130838960;
    public static final int white_fog1 = 2130838961;
    public static final int white_hard_rain1 = 2130838962;
    public static final int white_heavy_rain1 = 2130838963;
    public static final int white_heavy_snow1 = 2130838964;
    public static final int white_icy1 = 2130838965;
    public static final int white_light_snow1 = 2130838967;
    public static final int white_moderate_rain1 = 2130838968;
    public static final int white_overcast1 = 2130838969;
    public static final int white_rain1 = 2130838970;
    public static final int white_showers1 = 2130838971;
    public static final int white_showers_n1 = 2130838972;
    public static final int white_sleet1 = 2130838973;
    public static final int white_snow1 = 2130838974;
    public static final int white_snow_rain1 = 2130838975;
    public static final int white_storm1 = 2130838976;
    public static final int white_storm_dust1 = 2130838977;
    public static final int white_storm_snow1 = 2130838978;
    public static final int white_sunny1 = 2130838979;
    public static final int white_sunny_n1 = 2130838980;
    public static final int white_thunderstorm1 = 2130838981;
    public static final int white_thunderstorm_n1 = 2130838982;
    /**
     * The wip_ group spans 2130838998 to 2130839075. In sorted order wip_big_storm1 comes first,
     * then the wip_bk_ names, then the remaining wip_ names from wip_blowing_sand1 on.
     */
    public static final int wip_big_storm1 = 2130838998;
    /**
     * Eight wip_bk_ names come in base and _n pairs one ID apart, e.g. wip_bk_coludy 2130838999
     * and wip_bk_coludy_n 2130839000. heavy_rain, icy, moderate_rain, na, rain, snow_rain and
     * thunderstorm have no _n entry.
     */
    public static final int wip_bk_coludy = 2130838999;
    public static final int wip_bk_coludy_n = 2130839000;
    public static final int wip_bk_dust = 2130839001;
    public static final int wip_bk_dust_n = 2130839002;
    public static final int wip_bk_fog = 2130839003;
    public static final int wip_bk_fog_n = 2130839004;
    public static final int wip_bk_heavy_rain = 2130839005;
    public static final int wip_bk_icy = 2130839006;
    public static final int wip_bk_light_snow = 2130839007;
    public static final int wip_bk_light_snow_n = 2130839008;
    public static final int wip_bk_moderate_rain = 2130839009;
    public static final int wip_bk_na = 2130839010;
    public static final int wip_bk_overcast = 2130839011;
    public static final int wip_bk_overcast_n = 2130839012;
    public static final int wip_bk_rain = 2130839013;
    public static final int wip_bk_snow = 2130839014;
    public static final int wip_bk_snow_n = 2130839015;
    public static final int wip_bk_snow_rain = 2130839016;
    public static final int wip_bk_storm_snow = 2130839017;
    public static final int wip_bk_storm_snow_n = 2130839018;
    public static final int wip_bk_sunny = 2130839019;
    public static final int wip_bk_sunny_n = 2130839020;
    public static final int wip_bk_thunderstorm = 2130839021;
    public static final int wip_blowing_sand1 = 2130839022;
    /**
     * Where a wip_ name exists both with and without a trailing 1, the 1 form is always the plain
     * ID plus one, e.g. wip_chance_of_snow 2130839023 and wip_chance_of_snow1 2130839024.
     * wip_dust_n, wip_fog_n and wip_na have no 1 form. wip_big_storm1, wip_blowing_sand1,
     * wip_floating_dust1, wip_hard_rain1, wip_moderate_rain1, wip_storm_dust1 and
     * wip_thunderstorm_n1 have no plain form.
     */
    public static final int wip_chance_of_snow = 2130839023;
    public static final int wip_chance_of_snow1 = 2130839024;
    public static final int wip_chance_of_snow_n = 2130839025;
    public static final int wip_chance_of_snow_n1 = 2130839026;
    public static final int wip_cloudy = 2130839027;
    public static final int wip_cloudy1 = 2130839028;
    public static final int wip_cloudy_n = 2130839029;
    public static final int wip_cloudy_n1 = 2130839030;
    public static final int wip_dust = 2130839031;
    public static final int wip_dust1 = 2130839032;
    public static final int wip_dust_n = 2130839033;
    public static final int wip_floating_dust1 = 2130839034;
    public static final int wip_fog = 2130839035;
    public static final int wip_fog1 = 2130839036;
    public static final int wip_fog_n = 2130839037;
    public static final int wip_hard_rain1 = 2130839038;
    public static final int wip_heavy_rain = 2130839039;
    public static final int wip_heavy_rain1 = 2130839040;
    public static final int wip_heavy_snow = 2130839041;
    public static final int wip_heavy_snow1 = 2130839042;
    public static final int wip_icy = 2130839043;
    public static final int wip_icy1 = 2130839044;
    public static final int wip_light_snow = 2130839045;
    public static final int wip_light_snow1 = 2130839046;
    public static final int wip_moderate_rain1 = 2130839047;
    /**
     * wip_na is 2130839048 and wip_overcast is 2130839050; 2130839049 belongs to no field here,
     * one of the gaps that keep the values from forming a simple count.
     */
    public static final int wip_na = 2130839048;
    public static final int wip_overcast = 2130839050;
    public static final int wip_overcast1 = 2130839051;
    public static final int wip_rain = 2130839052;
    public static final int wip_rain1 = 2130839053;
    public static final int wip_showers = 2130839054;
    public static final int wip_showers1 = 2130839055;
    public static final int wip_showers_n = 2130839056;
    public static final int wip_showers_n1 = 2130839057;
    public static final int wip_sleet = 2130839058;
    public static final int wip_sleet1 = 2130839059;
    public static final int wip_snow = 2130839060;
    public static final int wip_snow1 = 2130839061;
    public static final int wip_snow_rain = 2130839062;
    public static final int wip_snow_rain1 = 2130839063;
    public static final int wip_storm = 2130839064;
    public static final int wip_storm1 = 2130839065;
    public static final int wip_storm_dust1 = 2130839066;
    public static final int wip_storm_snow = 2130839067;
    public static final int wip_storm_snow1 = 2130839068;
    public static final int wip_sunny = 2130839069;
    public static final int wip_sunny1 = 2130839070;
    public static final int wip_sunny_n = 2130839071;
    public static final int wip_sunny_n1 = 2130839072;
    public static final int wip_thunderstorm = 2130839073;
    public static final int wip_thunderstorm1 = 2130839074;
    /**
     * wip_thunderstorm_n1, at 2130839075, is the highest drawable ID declared in this class.
     */
    public static final int wip_thunderstorm_n1 = 2130839075;
}
