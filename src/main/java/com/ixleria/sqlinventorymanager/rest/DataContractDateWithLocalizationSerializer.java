package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.io.IOException;
import java.util.Date;

// Serializes dates in the WCF DataContract format, converting them
// from the client's time zone to UTC first
public class DataContractDateWithLocalizationSerializer extends JsonSerializer<Date>
{

    public DataContractDateWithLocalizationSerializer()
    {
    }

  
    /**
     * A non-null date is moved from the client zone to UTC before writing, mirroring the
     * deserializer.
     */
    @Override
    public void serialize(Date date, JsonGenerator gen, SerializerProvider ser) throws IOException, JsonProcessingException 
    {
        if(date != null )
            date = new TimeZoneUtil().convertClientTimeZoneDateToUtc(date);
        
        StringBuffer sb = new StringBuffer();
        
        // With the escaped quotes, it will come out as \/Date(xxxx)\/ in the JSON
        // The double backslash is to make it pass through Java correctly
        sb.append("\"\\/Date(");
        // A null date is not guarded here, so getTime() throws a NullPointerException.
        sb.append(date.getTime());
        sb.append(")\\/\"");
        
        // Written raw so the escaped slashes reach the JSON text unchanged; writeString would
        // escape the backslashes again.
        gen.writeRawValue(sb.toString());
    }        

}
