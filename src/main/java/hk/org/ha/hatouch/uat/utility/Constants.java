package hk.org.ha.hatouch.uat.utility;

/**
 * Edits to the entry text pass through three escaping layers: Java source, then JSON, then HTML. A
 * quote inside an HTML attribute is written as backslash, backslash, backslash, quote in source.
 * Java turns that into backslash-quote, which JSON then reads as a plain quote. A lone escaped
 * quote would close the JSON string value early. Each entry object carries the keys id, title_en,
 * title_zh, note_en and note_zh, and the Chinese note mirrors the English one section for section.
 * Ampersands inside link URLs are written as the HTML entity. Each main section ends with a
 * closing div followed by a Java newline escape.
 */
public class Constants {

    // Built-in information entries (terms of use etc.) as a JSON array with HTML notes.
    public static final String HARDCODE_INFORMATION_DATA =
            "[" +
            "{" +
            "\"id\":1," +
            "\"title_en\":\"Terms of Use\"," +
            "\"title_zh\":\"使用條款\"," +
            "\"note_en\":\"<div><b>Terms of Use</b></div>" +
                "<br><div>"+
                    "The Hospital Authority (HA) mobile application “HA Touch” is a mobile "+
                    "application designed for mobile devices. “HA Touch” "+
                    "provides the latest updates on important public notifications issued by "+
                    "the HA, useful phone numbers of public hospitals, accident and "+
                    "emergency departments, fees and charges, and specialist waiting time "+
                    "for new cases in public hospitals."+
                    "<br><br>" +
                    "“HA Touch” offers both Chinese and English versions. " +
                    "It supports smartphones and tablets running iOS 7.0 and "+
                    "Android OS 2.3.3 or above." +
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "The Hospital Authority (HA) may make changes to any information "+
                            "on “HA Touch” including the Terms of Use at any time "+
                            "as it sees fit.  Changes to the Terms of Use will be by way of updates "+
                            "of the “HA Touch”. By your downloading, accessing and/or "+
                            "using “HA Touch”, you agree to the Terms of Use, which "+
                            "may be amended from time to time without prior notice. "+
                            "If you do not agree to the Terms of Use, please do not download, "+
                            "access and/or use “HA Touch”. You are advised to check "+
                            "the Terms of Use of the latest version of “HA Touch” every time "+
                            "you download, access and/or use “HA Touch”."+
                            "<br><br>" +
                        "</li>" +
                        "<li>"+
                            "The Terms of Use cover the terms and conditions described "+
                            "on this Terms of Use notice and in Disclaimer, Privacy Policy, "+
                            "and Copyright and Intellectual Property Rights. The Terms of Use are "+
                            "governed and construed by the laws of Hong Kong SAR."+
                            "<br><br>" +
                        "</li>" +
                        "<li>" +
                            "You agree to abide by the Terms of Use by your downloading, accessing "+
                            "and/or using “HA Touch”, but such downloading, access and/or use "+
                            "will not create any other contractual relationship "+
                            "or any patient relationship between you and the HA. "+
                            "The HA is not obliged to follow up or contact you."+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "This Terms of Use notice has been translated into Chinese. If there "+
                            "is any inconsistency or ambiguity between the English version "+
                            "and the Chinese version, the English version shall prevail."+
                        "</li>"+
                    "</ol>"+
                "</div>\n" +
                "<div><b>Copyright and Intellectual Property Rights</b></div>"+
                "<div>"+
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "Unless otherwise indicated, all copyright and other intellectual "+
                            "property rights in “HA Touch” and in the contents thereon "+
                            "including all texts, graphics, videos, audio clips, drawings, diagrams, "+
                            "photographs, compilation of data, layout, and any other materials, "+
                            "belong to the Hospital Authority (HA) absolutely."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "You may, for non-commercial purpose and to a reasonable extent, "+
                            "browse, display, download and print in their original format "+
                            "any material on “HA Touch” provided that you acknowledge "+
                            "and give proper attribution to the HA or the source of the material "+
                            "and you do not remove any copyright or intellectual property notice "+
                            "from any copy of such material. Such use must not be, for instance, "+
                            "for sale or for advertising, offering, promoting or soliciting any business, "+
                            "trade, goods and/or services for benefit, gain, profit or reward.  "+
                            "The above permission does not extend to any use of the logo of the HA. "+
                            "The HA reserves all rights that are not expressly granted in this "+
                            "Copyright and Intellectual Property Rights notice and may in its sole "+
                            "discretion withdraw any permission at any time and against any person "+
                            "without prior notice. You should obtain the HA's prior written "+
                            "consent if you want to make use of the aforesaid materials in any "+
                            "way other than that permitted above. Please address such request "+
                            "to the HA via email at&nbsp;<a href=\\\"mailto:enquiry@mail.example\\\">"+
                            "enquiry@mail.example</a>&nbsp;."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "The permission in the paragraph above does not extend to any materials "+
                            "on the linked websites or any contents on “HA Touch” where "+
                            "the copyright or intellectual property of which belongs to a third party. "+
                            "You should obtain authorisation or permission to use such contents "+
                            "from the concerned copyright or intellectual property right holders."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "Any use of content from “HA Touch” must not suggest, indicate, represent "+
                            "or create confusion (or a likelihood thereof) as to any form "+
                            "of association, approval or endorsement on the part of HA."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "Any use of content from “HA Touch” must not be connected with "+
                            "or for the purpose of anything which contains or links to any material "+
                            "which is libellous, defamatory, discriminatory, pornographic, obscene, "+
                            "or is in any way in breach of the laws of Hong Kong SAR or infringes "+
                            "any intellectual property rights, or is otherwise considered by the HA "+
                            "in its sole discretion to be undesirable or contrary to the HA's policies."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "This Copyright and Intellectual Property Rights notice has been "+
                            "translated into Chinese. If there is any inconsistency or ambiguity "+
                            "between the English version and the Chinese version, the English version "+
                            "shall prevail."+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>Privacy Policy</b></div>"+
                "<br><div>"+
                    "The Hospital Authority (HA) normally does not request any personal data "+
                    "via “HA Touch”. However, if you do furnish any personal "+
                    "data to the HA (for example when you provide feedback to us), please read "+
                    "the following \\\"[Notice]\\\" before you do so."+
                "</div>"+
                "<br><div><b>[Notice]</b></div>"+
                "<div>"+
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "The Hospital Authority (HA) is a statutory body which manages public "+
                            "hospitals in Hong Kong. Our staff may ask you to provide your "+
                            "Personal Data for purposes related to feedback, news subscription, "+
                            "job application, your case, carrying out of disease prevention projects "+
                            "and/or surveys or the purposes you are invited to provide data."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "HA will record visits to “HA Touch” without collecting any personal identifiable "+
                            "information from users. Such general statistics are collected "+
                            "to compile statistical reports and diagnose problems with, or concerning, "+
                            "computer systems to help improve “HA Touch”."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "“HA Touch” supports sharing of information via third party service "+
                            "providers (\\\"Share\\\" function). If you use the \\\"Share\\\" function of “HA Touch”, "+
                            "please refer to the privacy policy of corresponding service providers."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "For different purposes and at different times you may be invited to provide "+
                            "personal data to the HA through “HA Touch” on a voluntary basis. "+
                            "Personal Data may include name, telephone/fax number, mailing address "+
                            "or e-mail address. The HA will specify the collection purpose and intended "+
                            "usage of your data when it invites you to provide such information "+
                            "and advise you how you may request access to or correction of the "+
                            "personal data provided."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "When you provide your Personal Data, please make sure that the data "+
                            "is accurate and complete. If you fail to provide us with the information "+
                            "required or if the information provided is inaccurate or incomplete, "+
                            "our consideration of your case will be affected."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "Please also note that your Personal Data may be made available "+
                            "to appropriate persons:" +
                            "<br>- in the HA who require it for matters related to feedback, news subscription, "+
                            "job application, your case, carrying out of disease prevention "+
                            "projects and/or surveys or the purposes you are invited to provide data; "+
                            "or" +
                            "<br>- in any relevant government departments/appropriate authorities "+
                            "when the HA is required to provide it under the relevant legislation "+
                            "for use for the purposes of that legislation."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "In addition to the above, the HA will only use, disclose or transfer "+
                            "the Personal Data you provide:" +
                            "<br>- for those purposes relating to feedback, news subscription, job application, "+
                            "your case, carrying out of disease prevention projects and/or surveys "+
                            "or the purposes you are invited to provide data; or" +
                            "<br>- where permitted by law."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "The HA will obtain your consent before using your Personal Data "+
                            "for any other purposes."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "If you wish to require access to and/or correction of your Personal Data, "+
                            "you may do so under Personal Data (Privacy) Ordinance. Please contact "+
                            "the Data Controller, Hospital Authority Head Office during office hours "+
                            "at: <i>Data Protection Unit, Room 101, 1/F, Example "+
                            "Building, 1 Example Road, Example District</i>."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "You may also wish to refer to the the "+
                            "<a href=\\\"http://www.site.example/visitor/index.asp?content_id=101063&amp;lang=ENG\\\">" +
                            "Statement on HA's Protection Policy and Practice"+
                            "</a>."+
                            "<br><br>"+
                        "</li>"+
                        "<li>" +
                            "This Privacy Policy has been translated into Chinese. If there is any "+
                            "inconsistency or ambiguity between the English version and the Chinese "+
                            "version, the English version shall prevail."+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>Disclaimer</b></div>" +
                "<div>" +
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "The information contained in “HA Touch” is compiled by the Hospital "+
                            "Authority (HA) for general reference and information purposes only. "+
                            "Whilst efforts will be made to maintain and improve accuracy, "+
                            "the HA gives no express or implied guarantee or warranty as to the accuracy, "+
                            "completeness, timeliness or usefulness of the information on "+
                            "“HA Touch” or information provided through links to third party websites "+
                            "or that the information will be up-to-date."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "Information on “HA Touch” is not medical advice, diagnosis or "+
                            "treatment in general or for any particular individual case or patient "+
                            "and should not be treated as a substitute for professional medical "+
                            "advice, diagnosis or treatment."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "To the extent permitted by law, the HA shall not be liable for "+
                            "any error in or omission from or any misstatement or misrepresentation "+
                            "in the information on “HA Touch” and the HA expressly "+
                            "disclaims and excludes any obligation, responsibility or liability of "+
                            "whatever nature for any loss, damage, costs or expenses (whether "+
                            "direct, indirect or consequential) arising from or in respect of "+
                            "“HA Touch”, any content or service or any compilation, use, "+
                            "misuse or reliance of “HA Touch” or the information appearing "+
                            "on it or provided through links to third party websites or applications."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "No warranty is given that “HA Touch” or the information on "+
                            "it will be available uninterrupted or free from delay, errors, "+
                            "virus or bugs. Further, the HA excludes any liability of whatever "+
                            "nature for error, failure, interruption or delay in the performance of "+
                            "“HA Touch” at any time. The HA may in its sole discretion "+
                            "terminate, suspend or withdraw the provision of “HA Touch” "+
                            "(or any part thereof) at any time without prior notice."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "To facilitate access by users to information provided by or via "+
                            "other parties, “HA Touch” may provide or assist in providing "+
                            "links to third party websites or applications. The HA shall not "+
                            "be responsible for information on “HA Touch” appearing "+
                            "through links to third party websites or applications. Provision of such "+
                            "links on “HA Touch” is solely for your convenience and "+
                            "does not give rise to any statement, representation, endorsement "+
                            "or warranty by the HA with respect to such third party websites "+
                            "or applications or any other product or service provided by or through "+
                            "such websites or applications. Such information on those third party "+
                            "websites or applications has been compiled and issued by those parties "+
                            "and that the HA has no control over those third party websites or "+
                            "applications or the information provided thereon. You should follow "+
                            "all access and security procedures provided by “HA Touch” "+
                            "and such policies and terms of use under such third party websites or applications."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "By downloading, accessing and/or using “HA Touch”, you agree "+
                            "to accept unconditionally the terms of this Disclaimer. As they may be "+
                            "revised and/or amended from time to time by the HA without prior notice "+
                            "to you, please check this Disclaimer every time you download, "+
                            "access and/or use “HA Touch” for any revisions and/or amendments "+
                            "which may be made."+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "This Disclaimer has been translated into Chinese. If there is any inconsistency "+
                            "or ambiguity between the English version and the Chinese version, "+
                            "the English version shall prevail."+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>Enquiries</b></div>"+
                "<br><div>"+
                    "For enquiries, please contact Hospital Authority via&nbsp;"+
                    "<a href=\\\"mailto:enquiry@mail.example\\\">enquiry@mail.example</a>&nbsp;."+
                    "<br><br>"+
                    "August 2015"+
                "</div>\"," +
            "\"note_zh\":\"" +
                "<div><b>使用條款</b></div>"+
                "<br><div>"+
                    "醫院管理局流動應用程式「醫管局與你」"+
                    "專為於流動器材上瀏覽醫院管理局資訊而設。"+
                    "除為市民傳遞醫院管理局重要訊息外，「醫管局與你」"+
                    "同時有全港公立醫院、急症室、普通科門診和中醫診所的聯絡地址及電話、"+
                    "醫療收費、及專科門診輪候時間。"+
                    "<br><br>" +
                    "「醫管局與你」提供中文及英文版本，支援已安裝iOS 7.0及"+
                    "Android OS 2.3.3或以上之智能手機。" +
                    "<ol style=\\\"padding-left: 2em;\\\">"+
                        "<li>" +
                            "醫院管理局(醫管局)可在有需要時，隨時更改「醫管局與你」的任何資訊，"+
                            "包括本使用條款內容。本使用條款內容如有更改，將於更新"+
                            "「醫管局與你」時同時更新。如閣下下載，進入及／或使用"+
                            "「醫管局與你」，即表示閣下同意本使用條款(條款可隨時作更改"+
                            "而不事先作出通知)。如閣下不同意本使用條款，請不要下載,"+
                            "進入及／或使用「醫管局與你」。 閣下宜每次於下載，"+
                            "進入及／或使用「醫管局與你」前先查閱「醫管局與你」"+
                            "內本使用條款之最新版本。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "本使用條款包括本告示的使用條款、免責聲明、私隱政策以及版"+
                            "權和知識產權的所有條款和細則。本使用條款受香港特別行政區"+
                            "法律管轄及按其詮釋。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "閣下下載，進入及／或使用「醫管局與你」，"+
                            "代表閣下同意遵守本使用條款，但閣下下載,進入及／或使用"+
                            "醫管局應用程式並不構成與醫管局之間的任何其他合約關係或"+
                            "任何病人關係，醫管局亦沒有責任跟進或聯絡閣下。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "本使用條款告示已翻譯成中文。如英文版本和中文版本有任何不"+
                            "一致或不清晰之處，以英文版本為準。"+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>版權及知識產權</b></div>"+
                "<div>" +
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "除特別指明外，所有醫院管理局（醫管局）流動應用程式「醫管局"+
                            "與你」內容的版權及知識產權包括所有文字、圖片、影片、錄音、"+
                            "繪圖、圖表、相片、數據編彙、版面設計及任何其他材料，均全"+
                            "權屬醫管局所擁有。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "閣下可就非商業用途及在合理的範圍內瀏覽，並以原有模式顯示、"+
                            "下載及列印「醫管局與你」的任何材料，但必須鳴謝及確認醫"+
                            "管局或材料的來源，並在材料的複印本上保留版權或知識產權的"+
                            "告示。上述使用不得用作例如銷售、或宣傳、要約出售、推廣或"+
                            "招攬任何生意、業務、貨品、及／或服務，以換取任何利益、得益、"+
                            "利潤或報酬。上述許可並不適用於任何有關醫管局標誌的使用。"+
                            "醫管局保留一切在本版權及知識產權告示沒有表明授予的所有權"+
                            "利，並可在任何時候行使絕對酌情權撤回對任何人士的許可，而不作事"+
                            "先通知。如閣下欲將上述材料用作其他上述未有核準的用途，"+
                            "須事先獲取醫管局的書面認可，閣下可透過此電郵 "+
                            "<a href=\\\"mailto:enquiry@mail.example\\\">enquiry@mail.example</a> "+
                            "向醫管局提出相關查詢。" +
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "上述許可並不適用於連結網站上的任何材料，或「醫管局與你」上版"+
                            "權或知識產權屬於第三方的內容。閣下在使用此等內容前，應先向"+
                            "相關的版權或知識產權持有人取得授權或許可。" +
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "任何有關「醫管局與你」內容的使用，均不得暗示、明示、陳述、"+
                            "或誤導他人（或導致誤導的可能）以為醫管局對該使用有任何形式的"+
                            "關聯、認可或支持。" +
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "任何有關「醫管局與你」內容的使用，無論用於或有關於何物，"+
                            "該物均不得包含或連結至以下材料：永久形式誹謗、誹謗性、"+
                            "歧視、色情、淫褻，或任何觸犯香港特別行政區法律或侵犯任何"+
                            "知識產權，或其他醫管局全權決定認為不良或違反其政策的任何"+
                            "材料。" +
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "此版權及知識產權告示已翻譯成中文。如英文版本和中文版本有任"+
                            "何不一致或不清晰之處，以英文版本為準。"+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>私隱政策</b></div>"+
                "<br><div>" +
                    "一般來說，醫院管理局(醫管局)不會透過「醫管局與你」"+
                    "向閣下索取任何個人資料。然而，如閣下向醫管局提交任何個人資料"+
                    "﹝例如向我們提出意見或回應﹞，請在提交個人資料前先閱讀以下「告示」。"+
                "</div>"+
                "<br><div><b>[告示]</b></div>"+
                "<div>" +
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>" +
                            "醫管局是管理香港公立醫院的法定機構。本機構職員可能會要求"+
                            "閣下提供個人資料，此等資料將用於意見回應、登記接收最新消息、"+
                            "申請職位、個人個案、進行疾病預防計劃及／或調查之有關目的，"+
                            "或其他  閣下被邀提供個人資料之目的。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "醫管局會記錄使用者瀏覽「醫管局與你」的次數，但並不會收集"+
                            "任何足以辨識使用者身分的資料。所收集的瀏覽次數記錄只會用於"+
                            "製作統計報告及調查電腦系統問題，以助醫管局改善「醫管局與你」。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "「醫管局與你」支援透過第三者服務供應商的「分享」功能。當你"+
                            "使用「醫管局與你」的「分享」功能，請參閱個別服務供應商的私隱政策。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "為不同需要，醫管局可能不時邀請閣下透過「醫管局與你」提交個人資料，"+
                            "資料提供純屬自願性質。個人資料包括姓名、電話／傳真號碼、地址或電郵地址。"+
                            "醫管局邀請閣下提交此等資料時，會列出收集資料的目的和用途，並告知"+
                            "閣下如何查閱或更正你所提供的個人資料。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "在閣下提供個人資料時，請確保資料準確和完整。如閣下未能提供所需的資料，"+
                            "或資料不準確或不完整，將會影響我們對閣下個案的考慮。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "請留意閣下的個人資料可能會提供予下述適當人士："+
                            "<br>- 任何需要\u3000閣下個人資料的醫管局人士，以處理下列事宜："+
                            "意見回應、登記接收最新消息、申請職位、個人個案、進行疾"+
                            "病預防計劃及／或調查，或其他閣下被邀提供個人資料之目或"+
                            "<br>- 在相關法例要求下，醫管局須向相關政府部門／"+
                            "機構提交有關資料作該法例相關用途。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "除上述各點外，醫管局只會在以下情況使用、披露或轉交"+
                            "閣下所提供的個人資料："+
                            "<br>- 有關意見回應、登記接收最新消息、申請職位、"+
                            "個人個案、進行疾病預防計劃及／或調查，或其他"+
                            "閣下被邀提供個人資料之目的；或"+
                            "<br>- 法律許可的情況下。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "在使用閣下的個人資料以作其他用途前，醫管局會先徵詢閣下的同意。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "根據《個人資料（私隱）條例》，閣下可查閱及／或更改個人資料。"+
                            "請於辦公時間內，聯絡醫管局總部的資料管理主任，地址為示例區"+
                            "示例路1號示例大樓一樓101室保障個人資料組。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "你亦可參考 "+
                            "<a href=\\\"http://www.site.example/visitor/index.asp?Parent_ID=2012&amp;Content_ID=101063&amp;Lang=CHIB5\\\">"+
                            "醫院管理局保障個人資料政策及措施指引</a>" +
                            "<br><br>" +
                        "</li>"+
                        "<li>" +
                            "此私隱政策已翻譯成中文。如英文版本和中文版本有任何不一致或不清晰之處，以英文版本為準。" +
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>免責聲明</b></div>"+
                "<div>"+
                    "<ol style=\\\"padding-left: 2em;\\\">" +
                        "<li>"+
                            "醫院管理局(醫管局)流動應用程式「醫管局與你」的資訊是由醫管局"+
                            "編輯而成，純粹用作一般參考及資訊用途。醫管局致力維持及改進"+
                            "「醫管局與你」資訊的準確性，但並不擔保或保證「醫管局與你」資訊或"+
                            "所提供的第三方網站連結為準確、完整、適時或適用（無論是明訂或隱含的擔保或保證）；"+
                            "亦不擔保或保證資訊是最新的。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "「醫管局與你」的資訊並不構成對一般情况或任何個別人士或病人個案"+
                            "的醫學建議、診斷或治療，亦不應取代專業醫學建議、診斷或治療。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "在法律許可的情況下，醫管局對「醫管局與你」資訊的任何錯誤、遺漏、"+
                            "失實陳述或錯誤陳述，概不負責。醫管局特此表明，任何因為或有關「醫管局"+
                            "與你」，或其任何內容、服務，或對「醫管局與你」的任何編彙、使用、誤用或依賴，"+
                            "或「醫管局與你」資訊或第三方網站或應用程式連結的資訊，而所引致的任何直接、"+
                            "間接或相應引起的損失、賠償、費用或支出，醫管局不承擔任何義務或責任。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "醫管局概不保證「醫管局與你」或其資訊不受中斷、沒有延誤、錯誤、病毒或錯失"+
                            "。醫管局對於「醫管局與你」在任何時間可能出現的任何錯誤、故障、中斷或延誤，"+
                            "概不負責。醫管局可在任何時候全權決定終止、暫停或撤回「醫管局與你」"+
                            "（或任何部分）而不作事先通知。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "為方便使用者瀏覽他方提供或間接提供的資料，「醫管局與你」可能"+
                            "在不同頁面，提供第三方的網站或應用程式連結。醫管局對「醫管局與你」"+
                            "以連結方式所提供的第三方網站或應用程式資訊，概不負責。醫管局在應"+
                            "用程式提供該等連結僅為方便閣下，並不代表醫管局對此等第三方網站或應"+
                            "用程式、或其提供的任何產品或服務，作出任何聲明、陳述、支持或保證。"+
                            "該等第三方網站或應用程式的資訊乃由第三方編彙和提供，醫管局無力控制"+
                            "該等第三方網站或應用程式或其資料。閣下應遵守「醫管局與你」所提供的所"+
                            "有使用及安全程序，以及第三方網站或應用程式的政策和使用條款。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "閣下下載,進入及／或使用「醫管局與你」，代表閣下同意無條件接受此"+
                            "免責聲明的所有條款。由於醫管局可能隨時更改及／或修訂此免責聲明而"+
                            "事先不作任何通知，請閣下每次下載，進入及／或使用「醫管局與你」時"+
                            "到本頁查核任何更改及／或修訂。"+
                            "<br><br>" +
                        "</li>"+
                        "<li>"+
                            "此免責聲明已翻譯成中文。如英文版本和中文版本有任何不一致或不清晰之處，"+
                            "以英文版本為準。"+
                        "</li>"+
                    "</ol>"+
                "</div>\n"+
                "<div><b>查詢</b></div>"+
                "<br><div>"+
                    "如有任何查詢，請電郵至醫院管理局<a href=\\\"mailto:enquiry@mail.example\\\">"+
                    "enquiry@mail.example</a><br><br>"+
                    "2015年8月"+
                "</div>"+
                "\"" +
            "}" +
            "]"
    ;

    /**
     * Being a static final boolean set to a literal, any condition built only from this flag is a
     * constant expression. With the value false, the body of an if guarded by it can be dropped by
     * javac, so flipping the flag changes behaviour only after every class that reads it is
     * rebuilt.
     */
    public static final boolean isDebugging = false;
    /**
     * This behaves like the flag above: it is a constant expression that javac inlines, so its
     * false value is fixed into each dependent class at compile time. Code branching on it cannot
     * switch modes at run time.
     */
    public static final boolean isPreviewMode = false;
    /**
     * The value is a bare file name with a JPEG extension and no directory part, so whichever code
     * writes or reads the image must supply the location itself. Because the string is a
     * compile-time constant, any writer and reader that both reference this field get the same
     * name, as long as they are compiled against the same value.
     */
    public static final String SHARE_IMAGE_FILENAME = "HATouchShareImage.jpg";
}
