package MelnoRa;

import java.util.List;

public interface ItemsProvider {
	List<RowCollection> getItems();
}
