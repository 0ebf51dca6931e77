/*
 * Holds one package entry that is stored as an ORMLite row keyed by appid and is also passed
 * between Android components through Parcel or Java serialization. Fields marked persisted=false
 * (stoped, sizeLoading, weight, flag) live only in memory; the parcel round trip carries all of
 * them except flag. Identity for equals and hashCode is appid alone, while sorting uses title. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.jaldara.gamehelper.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "gamehelper_packmanitems")
public class PackManItem implements Comparable<PackManItem>, Serializable,ItemBean,Parcelable {

	private static final long serialVersionUID = -7109446516040394223L;

	/**
	 * Primary key of the table; equals and hashCode also depend only on this value, so two items
	 * with the same appid count as one in sets and maps.
	 */
	@DatabaseField(id = true)
	private Integer appid;
	@DatabaseField
	private long id;
	@DatabaseField
	private String title;
	/**
	 * Starts at -1 rather than 0 until setSize is called.
	 */
	@DatabaseField
	private long size = -1;
	@DatabaseField
	private String version;
	@DatabaseField
	private int versioncode;
	@DatabaseField
	private Integer topicid;
	@DatabaseField
	private int fromid;
	@DatabaseField
	private Integer downloadscount;
	@DatabaseField
	private String packagename;
	@DatabaseField
	private String savePath;
	@DatabaseField
	private String iconpath;
	@DatabaseField
	private long packLastModifyTime;
	@DatabaseField
	private long appInstallTime;
	@DatabaseField
	private int fileCount;
	/**
	 * 文件是否停止,不需要存到数据库
	 */
	@DatabaseField(persisted=false)
	private boolean stoped;
	/**
	 * 是否在计算文件的大小
	 */
	@DatabaseField(persisted=false)
	private boolean sizeLoading;
	
	/**
	 * 权重,为-3时只能被重置为0
	 */
	@DatabaseField(persisted=false)
	private int weight;
	
	/**
	 * 标记,不存到数据库
	 */
	@DatabaseField(persisted=false)
	private int flag;
	
	/**
	 * Public no-arg constructor, which ORMLite needs in order to build objects from rows.
	 */
	public PackManItem() {
	}
	// 注意构造的时候一定要严格跟 writeToParcel() 的顺序相同, 否则就会取出错误数据.
	public PackManItem(Parcel source) {
		// Layout is four longs, then six ints, then five strings, then the two booleans as ints;
		// any change here must be mirrored in writeToParcel.
		this.id                  = source.readLong();
		this.size                = source.readLong();
		this.packLastModifyTime  = source.readLong();
		this.appInstallTime      = source.readLong();
		this.versioncode         = source.readInt();
		this.weight              = source.readInt();
		// appid, topicid and downloadscount come back as 0 when they were null on the sending
		// side, because writeToParcel writes 0 for null. An item with a null appid therefore no
		// longer equals its copy.
		this.appid               = source.readInt();
		this.topicid             = source.readInt();
		this.fromid              = source.readInt();
		this.downloadscount      = source.readInt();
		this.fileCount           = source.readInt();  
		// Null strings on the sending side arrive here as empty strings.
		this.title               = source.readString();
		this.version             = source.readString();
		this.packagename         = source.readString();
		this.savePath            = source.readString();
		this.iconpath            = source.readString();
		// Only 1 reads as true; flag is not in the parcel, so it stays 0 in the copy.
		this.stoped              = source.readInt()==1;
		this.sizeLoading         = source.readInt()==1;
	}
	
	public int getFileCount() {
		return fileCount;
	}
	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	public boolean isSizeLoading() {
		return sizeLoading;
	}
	public void setSizeLoading(boolean sizeLoading) {
		this.sizeLoading = sizeLoading;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	@Override
	public Integer getAppid() {
		return appid;
	}
	public void setAppid(Integer appid) {
		this.appid = appid;
	}
	public Integer getTopicid() {
		return topicid;
	}
	public void setTopicid(Integer topicid) {
		this.topicid = topicid;
	}
	public int getFromid() {
		return fromid;
	}
	public void setFromid(int fromid) {
		this.fromid = fromid;
	}
	public Integer getDownloadscount() {
		return downloadscount;
	}
	public void setDownloadscount(Integer downloadscount) {
		this.downloadscount = downloadscount;
	}
	@Override
	public String getIconpath() {
		return iconpath;
	}
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public boolean isStoped() {
		return stoped;
	}
	public void setStoped(boolean stoped) {
		this.stoped = stoped;
	}
	public int getWeight() {
		return weight;
	}
	/**
	 * Synchronized so the check and the write happen together. Example: while weight is -3,
	 * setWeight(5) is ignored and setWeight(0) sets 0; after that any value is accepted again.
	 */
	public synchronized void setWeight(int weight) {
		if(this.weight==-3){
			if(weight==0){
				this.weight = weight;
			}
		}else{
			this.weight = weight;
		}
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}
	public long getPackLastModifyTime() {
		return packLastModifyTime;
	}
	public void setPackLastModifyTime(long packLastModifyTime) {
		this.packLastModifyTime = packLastModifyTime;
	}
	public long getAppInstallTime() {
		return appInstallTime;
	}
	public void setAppInstallTime(long appInstallTime) {
		this.appInstallTime = appInstallTime;
	}
	@Override
	public String toString() {
		// May return null when no title was set.
		return title;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only appid feeds the hash, which keeps it consistent with equals; a null appid hashes to
		// 31 (31 * 1 + 0).
		result = prime * result + ((appid == null) ? 0 : appid.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a PackManItem.
		if (getClass() != obj.getClass())
			return false;
		PackManItem other = (PackManItem) obj;
		if (appid == null) {
			if (other.appid != null)
				return false;
		} else if (!appid.equals(other.appid))
			return false;
		return true;
	}
	@Override
	public int compareTo(PackManItem another) {
		// Orders by title. A null title on either side makes compareTo throw; that exception is
		// caught and 0 is returned, so the item compares equal to everything.
		int res=0;
		try {
			res = this.title.compareTo(another.getTitle());
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}
		return res;
	}
	
	
	/**
	 * 用于 Parcel 内部封装 (marshall) 当前对象.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.size);
		dest.writeLong(this.packLastModifyTime);
		dest.writeLong(this.appInstallTime);
		dest.writeInt(this.versioncode);
		dest.writeInt(this.weight);
		// Null wrapper ints are written as 0 because writeInt takes a primitive, and unboxing null
		// would throw.
		dest.writeInt((this.appid==null)?0:this.appid);
		dest.writeInt((this.topicid==null)?0:this.topicid);
		dest.writeInt(this.fromid);
		dest.writeInt((this.downloadscount==null)?0:this.downloadscount);
		dest.writeInt(this.fileCount);
		// Null strings are written as empty strings, so the receiving copy never holds null in
		// these fields.
		dest.writeString((this.title==null)?"":this.title);
		dest.writeString((this.version==null)?"":this.version);
		dest.writeString((this.packagename==null)?"":this.packagename);
		dest.writeString((this.savePath==null)?"":this.savePath);
		dest.writeString((this.iconpath==null)?"":this.iconpath);
		// Booleans are encoded as 1 or 0 to match the readInt()==1 checks in the constructor.
		dest.writeInt(this.stoped?1:0);
		dest.writeInt(this.sizeLoading?1:0);
	}
	/**
	 * 实现 Parcelable 功能时, 务必要实现这个常量属性, 对象名必须is CREATOR 如果没实现这个接口, 无法完成解封 (unmarshall)
	 */
	public static final Parcelable.Creator<PackManItem> CREATOR = new Creator<PackManItem>() {

		/**
		 * 将 Parcel 对象反序列化为 PackManItem
		 */
		public PackManItem createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which reads the fields in the order
			// writeToParcel wrote them.
			return new PackManItem(source);
		}

		public PackManItem[] newArray(int size) {
			// Returns an array of nulls of the requested length, for Parcel to fill.
			return new PackManItem[size];
		}

	};
	
	/*
	 * 内容描述接口, 基本不用
	 */
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}
	
}
