/*
 * Holds one notification's fields as public strings, which NotificationHandler fills directly and
 * others read through the getters; a field stays null until its element is parsed.
 */
package com.dorviren.Rape_is_a_Crime;

public class NotificationGetterSetter {
    public String notId, notificationstatus, notName, shortDescription, description, startDate, expireDate;

    public String getNotId() {
        return notId;
    }

    public String getNotificationstatus() {
        return notificationstatus;
    }

    public String getNotName() {
        return notName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
