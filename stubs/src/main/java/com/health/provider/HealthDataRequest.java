/*
 * Stands in for the health app's insert request: data type, rows, conflict strategy, source,
 * action and the cloud upload task to run after storing. The upload task is a Kotlin function
 * reference; stubs/ has no Kotlin library, so it is kept as an Object.
 */
package com.health.provider;

import com.health.data.db.BaseCollectorEntity;

import java.util.List;

public class HealthDataRequest {
    private int dataType;
    private ConflictStrategy conflictStrategy;
    private List<? extends BaseCollectorEntity> dataList;
    private SourceFrom sourceFrom;
    private Object uploadTask;
    private int requestAction;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public ConflictStrategy getConflictStrategy() { return conflictStrategy; }
    public void setConflictStrategy(ConflictStrategy conflictStrategy) { this.conflictStrategy = conflictStrategy; }
    public List<? extends BaseCollectorEntity> getDataList() { return dataList; }
    public void setDataList(List<? extends BaseCollectorEntity> dataList) { this.dataList = dataList; }
    public SourceFrom getSourceFrom() { return sourceFrom; }
    public void setSourceFrom(SourceFrom sourceFrom) { this.sourceFrom = sourceFrom; }
    public Object getUploadTask() { return uploadTask; }
    public void setUploadTask(Object uploadTask) { this.uploadTask = uploadTask; }
    public int getRequestAction() { return requestAction; }
    public void setRequestAction(int requestAction) { this.requestAction = requestAction; }
}
