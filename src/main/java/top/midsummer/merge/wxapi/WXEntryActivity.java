/*
 * Subclass of EntryActivity that adds nothing of its own.
 */
package top.midsummer.merge.wxapi;

public class WXEntryActivity extends EntryActivity {
}
