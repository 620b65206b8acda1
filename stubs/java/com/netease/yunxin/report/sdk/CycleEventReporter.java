// Stand-in for the NetEase yunxin report SDK (not served by any registry): the reporter that sends events in
// batches, once per reporting cycle. Events name it only as their reportClass().
package com.netease.yunxin.report.sdk;

public class CycleEventReporter {
}
