// Stand-in for the HR layer's export plugin; its event method is empty, as the host's is.
package kd.hr.expt.common.plugin;

public interface HRExportPlugin {
    default void afterQueryData(AfterQueryDataEventArgs args) {
    }
}
