// Stand-in for the host platform's FormMetadataCache, written from this project's calls.
package kd.bos.form;

public final class FormMetadataCache {
    private FormMetadataCache() {
    }

    public static FormConfig getFormConfig(String formId) { return new FormConfig(); }
}
