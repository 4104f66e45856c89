// Stand-in for the platform host's operation validator base.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    private final List<String> errors = new ArrayList<>();
    private final List<ExtendedDataEntity> failed = new ArrayList<>();
    private String operateKey;
    private ExtendedDataEntity[] dataEntities;

    public abstract void validate();

    public void init(String operateKey, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        failed.add(dataEntity);
        errors.add(message);
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<ExtendedDataEntity> getFailed() {
        return failed;
    }
}
