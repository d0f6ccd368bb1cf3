/*
 * Writes a RowData's cache as one flat JSON object through Gson's streaming writer, and AuditLog
 * creates one of these adapters for each row it serializes. write casts the value to RowData and
 * hands it to writeEntries, while read goes to readEntries, which returns null. Keys and values
 * are cast to String and escaped by ConfigUtils, in properties style when the row's encoding is
 * "ISO-8859-1 Unicode Escapes". A sorting row has its keys written in natural String order, while
 * any other row follows the cache's own key enumeration.
 */
package com.lf.commons.database.audit;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.database.RowData;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Gson type adapter that writes the cache of a row as a JSON object. Reading is not supported.
 */
public class AuditTypeAdapter extends TypeAdapter {  
       
        @Override
        public Object read(JsonReader reader) {
        return readEntries(reader);
        }

        @Override
        public void write(JsonWriter writer, Object value) throws IOException {
        this.writeEntries(writer, (RowData)value);
        }
        
        public void writeEntries(JsonWriter jsonWriter, RowData row) throws IOException {
        // Checked once per row; the same choice applies to every name and every value below.
        boolean iso = row.getEncoding().equals("ISO-8859-1 Unicode Escapes");
        jsonWriter.beginObject();
                if (row.isSorting()) {
                        Vector keys = new Vector(0);
                        Enumeration keyEnum = row.getCache().keys();
                        while (keyEnum.hasMoreElements()) {
                                keys.addElement((String)keyEnum.nextElement());
                        }
                        // Natural String order is case-sensitive and by character, so keys "NAME",
                        // "AGE", "ID" are written as AGE, ID, NAME.
                        Collections.sort(keys);
                        int size = keys.size();
                        for (int i = 0; i < size; i++) {
                                String key = (String)keys.elementAt(i);
                                String value = (String)row.getCache().get(key);
                                String name;
                                if (iso)
                                        name = ConfigUtils.writeConvertProperties(key, true);
                                else
                                        name = ConfigUtils.writeConvert(key);
                                String text;
                                if (iso) 
                                        text = ConfigUtils.writeConvertProperties(value, false);
                                else 
                                        text = ConfigUtils.writeConvert(value);
                                // Each entry is written as a name followed by its value, and the
                                // value is looked up again in the cache for each sorted key.
                                jsonWriter.name(name).value(text);
                        }
                        keys.removeAllElements();
                } else {
                        Enumeration keyEnum = row.getCache().keys();
                        while (keyEnum.hasMoreElements()) {
                                String key = (String)keyEnum.nextElement();
                                String value = (String)row.getCache().get(key);
                                String name;
                                if (iso)
                                    name = ConfigUtils.writeConvertProperties(key, true);
                                else
                                    name = ConfigUtils.writeConvert(key);
                                String text;
                                if (iso)
                                    text = ConfigUtils.writeConvertProperties(value, false);
                                else 
                                    text = ConfigUtils.writeConvert(value);
                                jsonWriter.name(name).value(text);
                        }
                }
        // Closes the object opened before the loop, so an empty cache yields {}.
        jsonWriter.endObject();
        }

        /**
         * Any JSON read through this adapter therefore yields null rather than a RowData.
         */
        public RowData readEntries(JsonReader jsonReader) {
        //Reading is not implemented.
        return null;
        }
}
