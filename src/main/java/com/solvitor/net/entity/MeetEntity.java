/*
 * Entity for the app's main server. init() sets url to MeetHttpApiV1.fullServerUrl with an empty
 * path, and all request serialization and reply decoding come from BaseEntity.
 */
package com.solvitor.net.entity;

import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;

import com.solvitor.app.MeetHttpApiV1;

public class MeetEntity extends BaseEntity {

    public MeetEntity(Parser<? extends DroidType> parser, IReceiverListener receiverListener) {
        super(parser, receiverListener);
    }

    @Override
    protected void init() {
        url = MeetHttpApiV1.fullServerUrl("");
    }
}
