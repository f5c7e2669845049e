package com.syvitia.im.core.dao.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 便签
 */
@Entity
public class NoteInfoEntity {

	@Id
	public Long _id;

	/**
	 * 创建时间
	 */
	public Long createTime;

	/**
	 * 编辑时间
	 */
	public Long modifyTime;

	/**
	 * 便签内容
	 */
	public String noteContent;

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public Long getCreateTime() {
		if (createTime == null) {
			return 0L;
		}
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getModifyTime() {
		if (modifyTime == null) {
			return 0L;
		}
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Generated(hash = 1898185799)
	public NoteInfoEntity(Long _id, Long createTime, Long modifyTime,
			String noteContent) {
		this._id = _id;
		this.createTime = createTime;
		this.modifyTime = modifyTime;
		this.noteContent = noteContent;
	}

	@Generated(hash = 1600040085)
	public NoteInfoEntity() {
	}

	public Long get_id() {
		return this._id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}
}
