// Stand-in for the NetEase yunxin report SDK (not served by any registry): the reporter that sends each event
// at once. Events name it only as their reportClass().
package com.netease.yunxin.report.sdk;

public class ImmediatelyEventReporter {
}
