package com.lf.commons.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.schema.TableInfo;

import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The delete order of the tables that ManageDBTablesCustom clears. */
class RowSelectionTest {

	private static TableInfo table(String name, String... parents) {
		Properties p = new Properties();
		p.setProperty("TABLE_SCHEM", "APP");
		p.setProperty("TABLE_NAME", name);
		TableInfo info = new TableInfo(p);
		for (String parent : parents) {
			Properties key = new Properties();
			key.setProperty("PKTABLE_SCHEM", "APP");
			key.setProperty("PKTABLE_NAME", parent);
			info.addForeignKey(key);
		}
		return info;
	}

	private static List<String> names(Vector rows) {
		return rows.stream().map(r -> ((TableInfo) r).getTableName()).toList();
	}

	@Test
	void aTableComesBeforeTheTablesItRefersTo() {
		Vector rows = new Vector(List.of(table("CUSTOMER"), table("ORDERS", "CUSTOMER"), table("NOTE"),
			table("ITEM", "ORDERS", "ITEM"), table("A", "B"), table("B", "A")));
		RowSelection sel = RowSelectionFactory.create(rows);
		sel.prepare();
		// a self reference does not count; the cycle A-B keeps its order
		assertEquals(List.of("NOTE", "ITEM", "ORDERS", "CUSTOMER", "A", "B"), names(sel.getRows(false)));
		assertEquals(List.of("B", "A", "CUSTOMER", "ORDERS", "ITEM", "NOTE"), names(sel.getRows(true)));
		assertEquals("CUSTOMER", ((TableInfo) rows.get(0)).getTableName());
	}
}
