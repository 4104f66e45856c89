// Stand-in for the platform host's event before a row is imported into a form.
package kd.bos.entity.datamodel.events;

import java.util.Map;

public class BeforeImportDataEventArgs extends ImportDataEventArgs {

    public BeforeImportDataEventArgs(Map<String, Object> sourceData) {
        super(sourceData);
    }
}
