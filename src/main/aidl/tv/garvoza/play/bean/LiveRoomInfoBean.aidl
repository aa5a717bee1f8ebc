package tv.garvoza.play.bean;

parcelable LiveRoomInfoBean;
