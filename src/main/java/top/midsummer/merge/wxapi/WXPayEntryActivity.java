package top.midsummer.merge.wxapi;

/**
 * Same as WXEntryActivity: everything is inherited from EntryActivity under a separate class name.
 */
public class WXPayEntryActivity extends EntryActivity {
    // just like WXEntryActivity
}
