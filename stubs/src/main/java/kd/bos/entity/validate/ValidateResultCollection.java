// Stand-in for the host platform's ValidateResultCollection, written from this project's calls.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResultCollection {
    private List<ValidateResult> validateErrors = new ArrayList<>();

    public List<ValidateResult> getValidateErrors() { return validateErrors; }

    public void setValidateErrors(List<ValidateResult> validateErrors) {
        this.validateErrors = validateErrors == null ? new ArrayList<>() : validateErrors;
    }
}
