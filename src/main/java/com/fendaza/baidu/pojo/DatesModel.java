/*
 * Serializable pair of a RelationshipModel and a ConversationLatestModel.
 */
package com.fendaza.baidu.pojo;

import java.io.Serializable;

public class DatesModel implements Serializable {
    public RelationshipModel relationshipModel;
    public ConversationLatestModel conversationModel;
}
