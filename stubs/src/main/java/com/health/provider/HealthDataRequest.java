/*
 * Stands in for the health app's insert request: data type, rows, conflict strategy, source,
 * action and the cloud upload task to run after storing (a Kotlin function reference).
 */
package com.health.provider;

import com.health.data.db.BaseCollectorEntity;

import java.util.List;

import kotlin.jvm.functions.Function0;

public class HealthDataRequest {
    private int dataType;
    private ConflictStrategy conflictStrategy;
    private List<? extends BaseCollectorEntity> dataList;
    private SourceFrom sourceFrom;
    private Function0<?> uploadTask;
    private int requestAction;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public ConflictStrategy getConflictStrategy() { return conflictStrategy; }
    public void setConflictStrategy(ConflictStrategy conflictStrategy) { this.conflictStrategy = conflictStrategy; }
    public List<? extends BaseCollectorEntity> getDataList() { return dataList; }
    public void setDataList(List<? extends BaseCollectorEntity> dataList) { this.dataList = dataList; }
    public SourceFrom getSourceFrom() { return sourceFrom; }
    public void setSourceFrom(SourceFrom sourceFrom) { this.sourceFrom = sourceFrom; }
    public Function0<?> getUploadTask() { return uploadTask; }
    public void setUploadTask(Function0<?> uploadTask) { this.uploadTask = uploadTask; }
    public int getRequestAction() { return requestAction; }
    public void setRequestAction(int requestAction) { this.requestAction = requestAction; }
}
