/*
 * Saves detection report records and uploads them in batches. On a pool thread, requestFullReport
 * converts a FullReportBean and inserts the result into ReportStore. When the event and report
 * types match, or on a successful end state, reportStoredResult sends the records selected by the
 * latest stored time through CommonInterface.report.
 */
package com.chuanglan.alivedetected.api;

import com.chuanglan.alivedetected.AliveDetectorApplication;
import com.chuanglan.alivedetected.entity.DetectionResult;
import com.chuanglan.alivedetected.entity.FullReportBean;
import com.chuanglan.alivedetected.interfaces.converter.DeviceInfoConverter;
import com.chuanglan.alivedetected.storage.db.ReportStore;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.listener.CommonInterface;
import com.chuanglan.sdk.listener.ReportListener;
import com.chuanglan.sdk.tools.KVPair;
import com.chuanglan.sdk.tools.LogTool;

import org.json.JSONArray;

public class FullReporter {

    private static volatile FullReporter instance;

    private FullReporter() {
    }

    public static FullReporter getInstance() {
        if (null == instance) {
            synchronized (FullReporter.class) {
                if (null == instance) {
                    instance = new FullReporter();
                }
            }
        }
        return instance;
    }

    private void reportStoredResult(final ReportStore store) {
        long latestTime = store.queryLatestTime();
        // Nothing is sent when the store has no positive latest time or the query returns no
        // records.
        if (latestTime <= 0) {
            return;
        }
        // The latest time is passed to queryRecords as a string filter, and array.length() later
        // tells deleteRecords how many records to remove.
        JSONArray array = store.queryRecords(String.valueOf(latestTime));
        if (array == null || array.length() <= 0) {
            return;
        }
        String jsonString = array.toString();
        CommonInterface.report(AliveDetectorApplication.getContext()
                , "2.0.0.5"
                , "alive_detected"
                , jsonString
                , new ReportListener() {
                    @Override
                    public void failed() {
                        LogTool.e("AliveDetectedFullReport", "failed");
                    }

                    @Override
                    public void successed() {
                        LogTool.d("AliveDetectedFullReport", "success");
                        // Only success deletes records, the uploaded batch (the oldest ones);
                        // failed() deletes nothing, so those records remain stored for a later
                        // upload.
                        store.deleteRecords(array.length());
                    }
                });

    }

    public void requestFullReport(final FullReportBean bean) {

        AsyncPool.newThreadCommand(new AsyncPool.AsyncCommand("fullReportTaskRequest") {
            @Override
            public void command(KVPair<Integer, String> defaultKV) {
                try {
                    DeviceInfoConverter converter = new DeviceInfoConverter();
                    DetectionResult result = converter.convert(bean);

                    ReportStore store = new ReportStore();
                    // Each result is stored before any upload is attempted, so a record that does
                    // not trigger an upload stays queued for a later one.
                    store.insert(result);

                    // An end state means report type 2, result code 0 and event type 1.
                    // InitModel's reports, for example, use event type 1 and report type 1, so
                    // they already match the first condition and upload at once.
                    boolean isEndState = 2 == result.reportType && result.resultCode == 0 && 1 == result.eventType;

                    if (result.eventType == result.reportType || isEndState) {
                        reportStoredResult(store);
                    }
                } catch (Exception e) {
                    // Conversion, storage or query failures are only logged; the caller receives
                    // no signal.
                    e.printStackTrace();
                    LogTool.e("AliveDetectedFullReport", "fullReport e=" + e.toString());
                }
            }
        });
    }

}
