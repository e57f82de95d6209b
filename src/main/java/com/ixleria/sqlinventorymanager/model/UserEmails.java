package com.ixleria.sqlinventorymanager.model;

import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;

/**
 * A user's e-mail address ("UserId", "Email"); the same JSON as UserAlertSubscription, whose
 * getUserId/getEmail it uses.
 */
public class UserEmails extends UserAlertSubscription {
}
