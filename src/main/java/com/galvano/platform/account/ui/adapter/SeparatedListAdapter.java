package com.galvano.platform.account.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 제목이 있는 구역들로 이루어진 목록. 구역마다 제목 줄 (headerLayout 의 TextView) 과 그 구역 adapter 의 줄들을 차례로 보여준다.
 * 제목 줄의 getItem 은 제목 문자열이다.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;

	private final ArrayAdapter<String> headers;
	private final boolean showHeaders;
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context, int headerLayout, boolean showHeaders) {
		this.headers = new ArrayAdapter<String>(context, headerLayout);
		this.showHeaders = showHeaders;
	}

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	public void clear() {
		headers.clear();
		sections.clear();
	}

	private int headerRows() {
		return showHeaders ? 1 : 0;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter section : sections) {
			count += headerRows() + section.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			if (showHeaders && position == 0) {
				return headers.getItem(i);
			}
			position -= headerRows();
			if (position < sections.get(i).getCount()) {
				return sections.get(i).getItem(position);
			}
			position -= sections.get(i).getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position) instanceof String ? TYPE_HEADER : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			if (showHeaders && position == 0) {
				return headers.getView(i, convertView, parent);
			}
			position -= headerRows();
			if (position < sections.get(i).getCount()) {
				return sections.get(i).getView(position, null, parent);
			}
			position -= sections.get(i).getCount();
		}
		return null;
	}
}
