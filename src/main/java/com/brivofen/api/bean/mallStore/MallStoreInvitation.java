package com.brivofen.api.bean.mallStore;

/**
 * The invitation-code object a store record carries; nothing reads its members.
 */
public class MallStoreInvitation {
}
