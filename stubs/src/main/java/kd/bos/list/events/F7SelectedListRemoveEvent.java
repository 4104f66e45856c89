// Stand-in for the platform host's event when a picked row is removed from a lookup list.
package kd.bos.list.events;

public class F7SelectedListRemoveEvent {
}
