package tv.garvoza.play.bean;

parcelable MsgBean;
