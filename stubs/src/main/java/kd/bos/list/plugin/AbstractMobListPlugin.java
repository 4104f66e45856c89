// Stand-in for the platform host's mobile list plugin base.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;

public class AbstractMobListPlugin extends AbstractListPlugin {

    public void beforePackageData(BeforePackageDataEvent e) {
    }
}
