/*
 * Parcelable record of one game's catalogue data, the input DownloadManager turns into download
 * entries. writeToParcel writes the fields in the same order as the full constructor's parameters,
 * and createFromParcel reads them inline as constructor arguments; Java evaluates arguments left
 * to right, so each read consumes the matching write. The picture list is not a constructor
 * parameter, so it is written last and set after construction. A field added or moved must change
 * in both places at the same position.
 */
package com.oblelio.kkgamebox.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 游戏对象
 */
public class GameBean implements Parcelable {
	public int id;// 游戏id
	public String title;// 游戏名称
	public String icon;
	public String apkLink;
	public String categoryName;
	public String versionName;
	public String versionCode;
	public String provider;// 制作方
	public double apkSize;
	public String apkSizeStr;
	public int gameType;// 游戏类型
	public String introduce;// 游戏简介
	public String score;
	public ArrayList<String> picture;
	public String bannerPic;
	public String singleGamePic;
	public String gameStrategy;
	public String packageName;
	public String labels;
	public String system;
	public String downloadCount;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is the contract with createFromParcel; e.g. apkSize is the ninth value, written
		// after provider and read by the ninth argument.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(icon);
		dest.writeString(apkLink);
		dest.writeString(categoryName);
		dest.writeString(versionName);
		dest.writeString(versionCode);
		dest.writeString(provider);
		dest.writeDouble(apkSize);
		dest.writeString(apkSizeStr);
		dest.writeInt(gameType);
		dest.writeString(introduce);
		dest.writeString(score);
		dest.writeString(gameStrategy);
		dest.writeString(packageName);
		dest.writeString(bannerPic);
		dest.writeString(singleGamePic);
		dest.writeString(labels);
		dest.writeString(system);
		dest.writeString(downloadCount);
		// writeStringList records a null list as null, and createStringArrayList then returns
		// null.
		dest.writeStringList(picture);

	}

	/**
	 * Leaves every field at its default; picture stays null until set.
	 */
	public GameBean() {

	}

	/**
	 * Sets every field except picture.
	 */
	public GameBean(int id, String title, String icon, String apkLink,
			String categoryName, final String versionName,
			final String versionCode, String provider, double apkSize,
			String apkSizeStr, int gameType, String introduce,
			final String score, String gameStrategy, String packageName,
			String bannerPic, String singleGamePic, String labels,
			String system, String downloadCount) {
		super();
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.apkLink = apkLink;
		this.categoryName = categoryName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.provider = provider;
		this.apkSize = apkSize;
		this.apkSizeStr = apkSizeStr;
		this.gameType = gameType;
		this.introduce = introduce;
		this.score = score;
		this.gameStrategy = gameStrategy;
		this.packageName = packageName;
		this.bannerPic = bannerPic;
		this.singleGamePic = singleGamePic;
		this.labels = labels;
		this.system = system;
		this.downloadCount = downloadCount;
	}

	public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {

		// 将一个序列化后的Parcel对象重建为原来的对象
		@Override
		public GameBean createFromParcel(Parcel source) {

			// apkSize 以 double 写入，必须以 double 读出
			GameBean gameBean = new GameBean(source.readInt(), source.readString(), source
					.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readDouble(), source.readString(),
					source.readInt(), source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString(), source.readString(),
					source.readString());
			// The picture list is written last, after the fields the constructor takes.
			gameBean.picture = source.createStringArrayList();
			return gameBean;
		}

		// 创建元素个数为size的GameBean数组
		@Override
		public GameBean[] newArray(int size) {
			return new GameBean[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel holds no file descriptors, so 0.
		return 0;
	}

	@Override
	public String toString() {
		// Labels differ from the field names and only some fields appear; picture prints through
		// the list's own toString.
		return "GameBean [id=" + id + ", gameName=" + title + ", gameIcon="
				+ icon + ", gameUrl=" + apkLink + ", gameHttp=" + categoryName
				+ ", gameversionNane=" + versionName + ", gameVersion="
				+ versionCode + ", gameCom=" + provider + ", gameSize="
				+ apkSize + ", gameType=" + gameType + ", gameIntro="
				+ introduce + ", gameScore=" + score + ", bannerpic="
				+ bannerPic + ", gamePictures=" + picture + "]";
	}

	public enum Type {
		ALL, PCGame, OnlineGame
	}
}
