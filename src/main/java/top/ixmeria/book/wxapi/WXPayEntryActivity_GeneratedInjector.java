/*
 * Declares the hook that fills a WXPayEntryActivity's injected fields.
 */
package top.ixmeria.book.wxapi;

public interface WXPayEntryActivity_GeneratedInjector {
  void injectWXPayEntryActivity(WXPayEntryActivity wXPayEntryActivity);
}
