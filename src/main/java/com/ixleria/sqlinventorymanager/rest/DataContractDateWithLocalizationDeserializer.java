/*
 * Turns a DataContract date string into a Date: deserialize reads the node text, Parse splits out
 * the milliseconds and the optional offset, and the result is moved into the client time zone.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.io.IOException;
import java.util.Date;

/**
 * Deserializes dates written in the WCF DataContract format, e.g.
 * "/Date(0000000000000)/" or "/Date(0000000000000+0100)/", and converts
 * them to the client's time zone.
 */
public class DataContractDateWithLocalizationDeserializer extends JsonDeserializer<Date> {

    /**
     * Text that does not start with "/Date(" is not parsed and becomes the current time.
     */
    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {

        ObjectCodec oc = parser.getCodec();
        JsonNode node = oc.readTree(parser);

        String value = node.textValue();
        if (value.startsWith("/Date(")) {
            return Parse(value);
        } else {
            //TODO: Unhandled data type. How to handle it?
            return new Date();
        }
    }

    private Date Parse(String value) {
        int tzmult = -1;
        String ms;
        String offset = "0";

        // Searching from index 7 skips the first digit position, so a leading minus on the
        // milliseconds is not taken as an offset sign.
        int i = value.indexOf("-", 7);
        if (i == -1) {
            tzmult = 1;
            i = value.indexOf('+');
        }
        if (i > 0) {
            // For "/Date(1000+0100)/" the "+" is at index 10, so offset is "0100" and ms is
            // "1000"; the offset adds (1*60+0)*60000 = 3600000 ms, while a "-" sign subtracts it.
            offset = value.substring(i + 1, i + 5);
            ms = value.substring(6, value.length() - 7);
        } else {
            ms = value.substring(6, value.length() - 2);
        }
        long millis = Long.parseLong(ms);
        int o = Integer.parseInt(offset);
        int tzadjust = (((o / 100) * 60) + (o % 100)) * 60000 * tzmult;
        
        millis += tzadjust;
        
        // This is the WCF null date
        if( millis == -62135596800000l )
            return null;
        
        Date date = new Date(millis);
        Date localizedDate = new TimeZoneUtil().convertDateToClientTimeZone(date);
        
        return localizedDate;
    }

}
