// Stand-in for the time-attendance list-field registry: adds the fields a list lacks.
package kd.wtc.wtbs.common.util;

import java.util.List;

import kd.bos.entity.datamodel.ListField;

public class WTCFormFieldRegistryUtils {

    public static void registerFormField(List<ListField> listFields, String entityNumber, String[] fieldKeys) {
        for (String key : fieldKeys) {
            if (listFields.stream().noneMatch(field -> field.getKey().equals(key))) {
                listFields.add(new ListField(key));
            }
        }
    }
}
