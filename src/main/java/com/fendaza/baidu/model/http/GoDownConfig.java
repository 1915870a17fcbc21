/*
 * Holds client configuration as public static string constants: a public key stored as multi-line
 * text, plus a client identifier and a client secret.
 */
package com.fendaza.baidu.model.http;

/**
 * @FileName: com.fendaza.baidu.model.http.GoDownConfig.java
 */
public class GoDownConfig {

    public static final String PublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGaTmdsAJYThTWsSUjb6BDFHPU\ndGMFzzwinnWAD5MlPTCCbTn8FA/JC3QnmVnVjElncmFBA6JgnRL5x7Yxk6you9Dy\nlLenLOC/mFO5lTihJWH9lRrzriSgZUxGbat1nZAGHHrxDI/UZ97YzPAnqLUanpjI\nYSjYe4wj6wPwZ48CNQIDAQAB";

    public static final String ClientId = "YOUR_CLIENT_ID";

    public static final String ClientSecret = "YOUR_CLIENT_SECRET";

}
