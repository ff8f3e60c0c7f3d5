/*
 * Expandable list group whose children are Message items; it adds nothing of its own.
 */
package com.lorsatix.cybersecure.android.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

public class MessageDate extends ExpandableGroup<Message>
{
}
