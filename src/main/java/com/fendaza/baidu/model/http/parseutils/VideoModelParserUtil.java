/*
 * Parses JSON video entries, one at a time or as an array, into VideoModel objects that hold the
 * fname and fvideo strings and the posting user. The user is parsed by UserLiteModelParserUtil.
 * The list method keeps only the entries that parse and returns null for a null array or for a
 * failure inside the loop.
 */
package com.fendaza.baidu.model.http.parseutils;

import com.fendaza.baidu.pojo.VideoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoModelParserUtil
{
    /**
     * An empty array gives an empty list, not null.
     */
    public static List<VideoModel> parse(JSONArray videosArray)
    {
        List<VideoModel> retV;

        if(videosArray == null) retV = null;
        else
        {
            try
            {
                retV = new ArrayList<>();

                for(int i = 0;i < videosArray.length();i ++)
                {
                    JSONObject videoJSON = videosArray.getJSONObject(i);

                    VideoModel videoModel = parseModel(videoJSON);

                    if(videoModel != null) retV.add(videoModel);
                }
            } catch (Exception e)
            {
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }

    public static VideoModel parseModel(JSONObject videoJSON)
    {
        VideoModel retV;

        if(videoJSON == null) retV = null;
        else
        {
            try
            {
                retV = new VideoModel();

                if(videoJSON.has("fname")) retV.fname = videoJSON.getString("fname");

                if(videoJSON.has("fvideo")) retV.fvideo = videoJSON.getString("fvideo");

                // If the nested user fails to parse, the lite parser returns null and the video is
                // kept with no user. If user is not a JSON object, getJSONObject throws and the
                // whole video becomes null.
                if(videoJSON.has("user")) retV.videoUser = UserLiteModelParserUtil.parseModel(videoJSON.getJSONObject("user"));
            } catch (Exception e)
            {
                e.printStackTrace();;

                retV = null;
            }
        }

        return retV;
    }
}
