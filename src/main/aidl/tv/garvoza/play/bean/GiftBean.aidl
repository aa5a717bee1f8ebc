package tv.garvoza.play.bean;

parcelable GiftBean;
