/*
 * Stores sensitive words with their replacements through SensitiveWordsDao from DBManager, and
 * rewrites text with them. SWACUtil fills the table by calling deleteWords and then
 * insertOrReplaceUserInfoList. filterBadWord reads every row back on each call.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.data.SensitiveWordData;
import cn.drabefen.beautychat.db.DBManager;
import cn.drabefen.beautychat.db.SensitiveWords;
import cn.drabefen.beautychat.db.SensitiveWordsDao;

import java.util.ArrayList;
import java.util.List;

public class SensitiveWordsUtil{
    private SensitiveWordsDao sensitiveWordsDao;
    public Context mContext ;
    private SensitiveWordsUtil mSensitiveWordsUtil;

    private ArrayList<SensitiveWordData> wordDatas;

    private SensitiveWordsUtil(){
    }



    /**
     * The public constructor is the one that sets the DAO; the private one leaves it unset.
     */
    public SensitiveWordsUtil(Context context){
        this.mContext = context;
        this.mSensitiveWordsUtil = this;
        sensitiveWordsDao = DBManager.getInstance(context).getDaoSession().getSensitiveWordsDao();
    }

    public void deleteWords(){
        sensitiveWordsDao.deleteAll();
    }

    public void insertOrReplaceUserInfo(SensitiveWordData wordData){
        SensitiveWords sensitiveWords = new SensitiveWords();
        sensitiveWords.setSensitiveWord(wordData.getSensitiveWord());
        sensitiveWords.setReplaceWord(wordData.getReplaceWord());
        sensitiveWordsDao.insertOrReplace(sensitiveWords);
    }

    /**
     * Converts every item first, then writes the whole batch in a single insertOrReplaceInTx
     * transaction.
     */
    public void insertOrReplaceUserInfoList(ArrayList<SensitiveWordData> list) {
        List<SensitiveWords> sensitiveWordDatas = new ArrayList<SensitiveWords>();
        for(int i = 0 ; i < list.size();i++){
            SensitiveWords sensitiveWords = new SensitiveWords();
            sensitiveWords.setSensitiveWord(list.get(i).getSensitiveWord());
            sensitiveWords.setReplaceWord(list.get(i).getReplaceWord());
            sensitiveWordDatas.add(sensitiveWords);
        }
        sensitiveWordsDao.insertOrReplaceInTx(sensitiveWordDatas);

    }

    /**
     * Exact match on the stored word; returns null when no row matches.
     */
    public String getReplaceWordBySensitiveWord(String sensitiveWord){

        SensitiveWords sensitiveWordData = sensitiveWordsDao.queryBuilder()
                .where(SensitiveWordsDao.Properties.Sensitiveword.eq(sensitiveWord))
                .unique();

        if(sensitiveWordData!=null){
            return sensitiveWordData.getReplaceWord();
        }else{
            return null;
        }

    }

    public List<SensitiveWords> getAll(){
        List<SensitiveWords> wordDatas = sensitiveWordsDao.queryBuilder().list();
        return wordDatas;
    }

    /**
     * Removes line breaks, then applies each row in stored order with String.replace, which is
     * literal, not regex, and replaces every occurrence. For example, the row ("ab","**") turns
     * "xab\nyab" into "x**y**". Text produced by one row can be matched by later rows.
     */
    public String filterBadWord(String badWord){
        String result = badWord.replace("\n","");
        List<SensitiveWords> words = getAll();
        for(int i = 0 ; i < words.size() ;i++){
            result = result.replace(words.get(i).getSensitiveWord() , words.get(i).getReplaceWord());

        }
        return result;
    }

}
