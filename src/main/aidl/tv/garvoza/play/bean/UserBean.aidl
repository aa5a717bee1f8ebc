package tv.garvoza.play.bean;

parcelable UserBean;
