/*
 * Holds the HTTPS endpoint addresses of the SDK server as string constants, plus the base address
 * and the scheme prefix on their own. Each endpoint literal already spells out the full base
 * address followed by two path segments. Editing baseUrl therefore moves no endpoint; each one
 * must be changed separately.
 */
package com.mivira.sdk.core.http;

public class UrlConstants {
    public static final String urlEndpoint1 = "https://api.sdkserver.example/t5jv4/9ojl";
    public static final String urlEndpoint2 = "https://api.sdkserver.example/bxpju/o0kre";
    public static final String urlEndpoint3 = "https://api.sdkserver.example/h5icf/4l2";
    public static final String urlEndpoint4 = "https://api.sdkserver.example/zm5a4/wfn1";
    public static final String urlEndpoint5 = "https://api.sdkserver.example/nfsnd2/km0be";
    public static final String urlEndpoint6 = "https://api.sdkserver.example/c42um5/od64";
    /**
     * Marked deprecated, so the compiler warns at each use; the value is still an ordinary
     * constant. The same holds for urlEndpoint15 and urlEndpoint16.
     */
    @Deprecated
    public static final String urlEndpoint7 = "https://api.sdkserver.example/cYTQC/che";
    public static final String urlEndpoint8 = "https://api.sdkserver.example/ihqhid/aiaspw";
    public static final String urlEndpoint9 = "https://api.sdkserver.example/qugoj/n7l6t0";
    public static final String urlEndpoint10 = "https://api.sdkserver.example/6Pe2A/3SeEm";
    public static final String urlEndpoint11 = "https://api.sdkserver.example/ggp/frveet";
    public static final String urlEndpoint12 = "https://api.sdkserver.example/2yoha/gq1";
    public static final String urlEndpoint13 = "https://api.sdkserver.example/jweqm/jbje6u";
    public static final String urlEndpoint14 = "https://api.sdkserver.example/lgd/cn1ju6";
    /**
     * Same scheme and host that begin every endpoint literal here, with no trailing slash, so any
     * appended path needs its own leading slash.
     */
    public static final String baseUrl = "https://api.sdkserver.example";
    @Deprecated
    public static final String urlEndpoint15 = "https://api.sdkserver.example/xrrb/3ScQfd";
    @Deprecated
    public static final String urlEndpoint16 = "https://api.sdkserver.example/ypDsxR/Qp3D";
    public static final String urlEndpoint17 = "https://api.sdkserver.example/u7buh/tefhp";
    public static final String urlEndpoint18 = "https://api.sdkserver.example/2627a9/zbp";
    public static final String urlEndpoint19 = "https://api.sdkserver.example/3bo/6j9rd";
    public static final String urlEndpoint20 = "https://api.sdkserver.example/969oyc/pxgf";
    public static final String urlEndpoint21 = "https://api.sdkserver.example/nt4xj/J5dC";
    /**
     * Includes the scheme separator, so appending a bare host yields a full origin with nothing
     * else added.
     */
    public static final String schemePrefix = "https://";
    public static final String urlEndpoint22 = "https://api.sdkserver.example/q7trno/1hk";
    public static final String urlEndpoint23 = "https://api.sdkserver.example/e1d/73e5j6";
    public static final String urlEndpoint24 = "https://api.sdkserver.example/02ew7/dt154r";
    public static final String urlEndpoint25 = "https://api.sdkserver.example/CSm/Hi85f";
    public static final String urlEndpoint26 = "https://api.sdkserver.example/e8z82/ytokkj";
    public static final String urlEndpoint27 = "https://api.sdkserver.example/0zm0z/dqc6a";

}
