/*
 * A SAX handler that turns the deal reply into DealGetterSetter objects, buffering each element's
 * text and assigning it when the element closes. The two update fields are static, so all handlers
 * share them and they hold the values of the last parsed document. startDocument resets them and
 * starts a fresh list for each parse; call getItemsList after parsing.
 */
package com.dorviren.Rape_is_a_Crime;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the action=deal reply:
 * {@code <deals><updatestatus>1</updatestatus><updateddate>..</updateddate><deal><dealId>..</dealId>..</deal>..</deals>}
 */
public class DealHandler extends DefaultHandler {
    public static String dealUpdateStatus = "0";
    public static String dealUpdateDateTime = "";
    private ArrayList<DealGetterSetter> itemsList = new ArrayList<>();
    private DealGetterSetter item;
    /**
     * characters may deliver one element's text in several pieces, so the pieces are appended, and
     * the buffer is cleared at every start and end tag.
     */
    private StringBuilder text = new StringBuilder();

    public ArrayList<DealGetterSetter> getItemsList() {
        return itemsList;
    }

    @Override
    public void startDocument() {
        dealUpdateStatus = "0";
        dealUpdateDateTime = "";
        itemsList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("deal")) {
            item = new DealGetterSetter();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Trimmed, so <name> Tea </name> gives "Tea".
        String value = text.toString().trim();
        if (qName.equals("deal")) {
            itemsList.add(item);
            item = null;
        } else if (qName.equals("updatestatus")) {
            dealUpdateStatus = value;
        } else if (qName.equals("updateddate")) {
            dealUpdateDateTime = value;
        } else if (item != null) {
            if (qName.equals("dealId")) {
                item.dealId = value;
            } else if (qName.equals("dealstatus")) {
                item.dealstatus = value;
            } else if (qName.equals("dealImageUrl")) {
                item.dealImageUrl = value;
            } else if (qName.equals("dealImageName")) {
                item.dealImageName = value;
            } else if (qName.equals("name")) {
                item.name = value;
            } else if (qName.equals("shortDescription")) {
                item.shortDescription = value;
            } else if (qName.equals("description")) {
                item.description = value;
            } else if (qName.equals("startDate")) {
                item.startDate = value;
            } else if (qName.equals("expireDate")) {
                item.expireDate = value;
            }
        }
        text.setLength(0);
    }
}
