/*
 * Builds one ordered list for an indexed contact view, with single-letter headers a–z followed by
 * the names filed under them, and records where each kept header sits. Each name goes into a
 * bucket keyed by its full lowercase pinyin, so sorting the keys puts a letter's header key, e.g.
 * "z", ahead of every pinyin that starts with it, such as "zhang". A header with no name bucket
 * right after it and no names in its own bucket is left out. Names whose head char is not a–z go
 * to a trailing "#" section, and the list and the header-to-position map are returned together in
 * a Pakpersionssite.
 */
package com.dorroro.xyx.utils.indexes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddresslistIndex {

	/**
	 * 将名字按拼音排成带字母索引的列表，并记录各索引字母在列表中的位置
	 */
	public static Pakpersionssite getIndexPersonsSite(String[] mCitiesStrings) {
		// Header text (a letter or "#") to that header's index in persons, filled at the moment
		// the header is appended.
		Map<String,Integer>  mapStrInt=new HashMap<>();
		List<PersonAtRegin> persons=new ArrayList<>();
		String str = "abcdefghijklmnopqrstuvwxyz";
		// A letter bucket starts with its header entry, so get(0).GetisIsperson() tells header
		// buckets from name buckets.
		Map<String,List<PersonAtRegin>> mapfield =new HashMap<>();
		List<String> listpinyin = new ArrayList<String>();// 拼音信息
		List<PersonAtRegin> listpersonspecific=new ArrayList<>();
		//a~z定义索引对象
		for(int i=0;i<str.length();i++) {
			PersonAtRegin per = new PersonAtRegin(str.charAt(i),false,str.substring(i,i+1),str.substring(i,i+1));
			List<PersonAtRegin> listperson = new ArrayList<>();
			listperson.add(per);
			listpinyin.add(str.substring(i,i+1));
			mapfield.put(str.substring(i,i+1),listperson);
		}
		for (String strName : mCitiesStrings) {
			String pinyin = PingYinUtil.getLowerPingYin(strName);
			Character hchar=PingYinUtil.getHeadChar(strName).charAt(0);
			// A head char outside a–z, e.g. a digit, sends the name to the "#" section.
			if(hchar>='a'&&hchar<='z') {
				PersonAtRegin per = new PersonAtRegin(hchar,true,strName,pinyin);

				// Names with identical pinyin share one bucket, and the key enters listpinyin only
				// once.
				if(!mapfield.containsKey(pinyin)) {
					listpinyin.add(pinyin);
					mapfield.put(pinyin, new ArrayList<PersonAtRegin>());
				}
				List<PersonAtRegin> listperson = mapfield.get(pinyin);
				listperson.add(per);
			}else{
				// 非字母开头的名字归入 #
				listpersonspecific.add(new PersonAtRegin('#',true,strName,"#"));
			}
		}

		// 拼音按照 a~z排列下来
		Collections.sort(listpinyin);
		for(int i=0;i<listpinyin.size();i++) {
			if( mapfield.containsKey(listpinyin.get(i)) ) {
				boolean bNextPersonOne=false;//下一位是否是人

				// A next bucket holding a name means this header has names under it, e.g. "z"
				// followed by "zhang".
				if(i+1<listpinyin.size()&&mapfield.containsKey(listpinyin.get(i+1)))
					bNextPersonOne=mapfield.get(listpinyin.get(i+1)).get(0).GetisIsperson();//以第一个的 isperson 作为标志

				boolean bSizebig;//本次字符串中是否多于一个对象
				// A header bucket grows past one entry when a name's pinyin is exactly that
				// letter; a name bucket grows when several names share a pinyin.
				if(mapfield.get(listpinyin.get(i)).size()>1)
					bSizebig=true;
				else bSizebig=false;

				boolean bPersonFlag=mapfield.get(listpinyin.get(i)).get(0).GetisIsperson();
				if (bPersonFlag==false)
					if(bNextPersonOne||bSizebig)
						mapStrInt.put(mapfield.get(listpinyin.get(i)).get(0).getChinesename(),persons.size());//记录索引字母的位置

				// Name buckets are kept every time; a header is kept only when names follow it or
				// share its bucket.
				if(bSizebig||bPersonFlag||bNextPersonOne) {
					persons.addAll(mapfield.get(listpinyin.get(i)));
				}
				mapfield.remove(listpinyin.get(i));
			}

		}

		// The "#" header is placed after all letter sections, followed by the non-letter names in
		// input order.
		if( listpersonspecific.size()>0 ) {
			listpinyin.add("#");
			mapStrInt.put("#",persons.size());
			persons.add(new PersonAtRegin('#',false,"#","#"));
			persons.addAll(listpersonspecific);
		}

		return new Pakpersionssite(persons, mapStrInt);
	}
}
