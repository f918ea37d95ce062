package com.talvevo.attr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL form encoding of the values sent to the HTTP audit server.
 */
public class MyConsert {
  /**
   * 按指定字符集对值进行URL编码
   * @param value String 待编码的值
   * @param charset String 字符集,如"UTF-8"
   */
  public static String encode(String value, String charset) throws UnsupportedEncodingException {
    return URLEncoder.encode(value, charset);
  }
}
