/*
 * The SAX callbacks build a list of NotificationGetterSetter, one per notification element. They
 * also store the reply's update status and date in static fields that other code reads after
 * parsing. Text is gathered into one buffer that is cleared at each element's start and end, so
 * every end tag sees only its own trimmed text. Child tags fill the current item only between a
 * notification's start and end tags.
 */
package com.dorviren.Rape_is_a_Crime;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Reads the action=notification reply:
 * {@code <notifications><updatestatus>1</updatestatus><updateddate>..</updateddate><notification><notId>..</notId>..</notification>..</notifications>}
 */
public class NotificationHandler extends DefaultHandler {
    /**
     * Static, so these are shared by all handler instances; startDocument resets them to "0" and
     * "" before each parse, and they keep the last parse's values afterward.
     */
    public static String notiUpdateStatus = "0";
    public static String notiUpdatedDate = "";
    /**
     * Replaced rather than cleared in startDocument, so a list taken earlier from getItemsList
     * keeps the previous parse's items.
     */
    private ArrayList<NotificationGetterSetter> itemsList = new ArrayList<>();
    private NotificationGetterSetter item;
    private StringBuilder text = new StringBuilder();

    public ArrayList<NotificationGetterSetter> getItemsList() {
        return itemsList;
    }

    @Override
    public void startDocument() {
        notiUpdateStatus = "0";
        notiUpdatedDate = "";
        itemsList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here keeps a parent's leading whitespace out of a child's text.
        text.setLength(0);
        if (qName.equals("notification")) {
            item = new NotificationGetterSetter();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may split one element's text across several calls, so the chunks are appended.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Example: an element written as notName with text " Sale " stores "Sale".
        String value = text.toString().trim();
        if (qName.equals("notification")) {
            itemsList.add(item);
            item = null;
        } else if (qName.equals("updatestatus")) {
            notiUpdateStatus = value;
        } else if (qName.equals("updateddate")) {
            notiUpdatedDate = value;
        } else if (item != null) {
            if (qName.equals("notId")) {
                item.notId = value;
            } else if (qName.equals("notificationstatus")) {
                item.notificationstatus = value;
            } else if (qName.equals("notName")) {
                item.notName = value;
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
